/*
 * Draws a full-screen scatter plot of paired values, with x under "data1" and y under "data2" in
 * each map, plus the least-squares regression line, the correlation coefficient with a strength
 * label, and the fitted equation. The constructor stores the list, registers the view as its own
 * surface callback and caches the display size and its halves. surfaceCreated runs draw once,
 * which locks the canvas, hands it to drawGraph and posts it. Size changes, focus changes and
 * touches never redraw.
 */
package jp.eldeza.apli.correlationanalysis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {

    private Context                        context          = null;                       // コンテキスト上のActivity
    private SurfaceHolder                  holder           = null;                       // サーフェスホルダー
    private int                            SCREEN_WIDTH     = 0;                          // スクリーンの幅
    private int                            SCREEN_HEIGHT    = 0;                          // スクリーンの高さ
    /**
     * Every entry must map both "data1" and "data2" to non-null values, because drawGraph reads
     * both in each of its loops.
     */
    private ArrayList<HashMap<String, BigDecimal>> datas	= null;						  // データを格納するためのリスト
    /**
     * The plot is centred horizontally on CENTER_X but vertically on CENTER_Y/2, the middle of the
     * top half of the screen.
     */
    private int CENTER_X=0;
    private int CENTER_Y=0;

    public MainView(Context context, ArrayList<HashMap<String, BigDecimal>> datas) {
        super(context);

        this.context = context;
        this.datas = datas;
        // サーフェスホルダーを取得
        holder = getHolder();
        // サーフェスホルダーにコールバック登録
        holder.addCallback(this);


        // 画面の幅・高さを取得
        final WindowManager wm  = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // The size is read only once here, so the plot keeps these dimensions even if the surface
        // later changes.
        final Display       dis = wm.getDefaultDisplay();
        SCREEN_WIDTH  = dis.getWidth();
        SCREEN_HEIGHT = dis.getHeight();
        CENTER_X = SCREEN_WIDTH/2;
        CENTER_Y = SCREEN_HEIGHT/2;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        // Returning true claims every touch gesture, but nothing is done with it.
        return true;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
    }

    // サーフェスビュー生成時に実行される
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The only call to draw in this class, so the graph is painted once per surface creation.
        draw();
    }

    // サーフェスビュー変更時に実行される
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    // サーフェスビュー破棄時に実行される
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
    }

    /**
     * サーフェスビューに描画
     */
    public void draw() {
        Canvas c = null;
        try {
            c = holder.lockCanvas();                 // Canvas取得
            synchronized (holder) {
                drawGraph(c);    // グラフ描画
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // The canvas is posted in finally, and only when one was obtained, so an exception in
            // drawGraph still releases the surface.
            if (c != null) {
                holder.unlockCanvasAndPost(c);       // Canvasポスト
            }
        }
    }






    /**
     * グラフ画面を描画
     */
    public void drawGraph(final Canvas c) {

        //ペンを定義（背景用）（黒）
        Paint blackPen = new Paint();
        blackPen.setColor(Color.BLACK);

        //ペンを定義（基本データ用）（白・大）
        Paint bigWhitePen = new Paint();
        bigWhitePen.setColor(Color.WHITE);
        bigWhitePen.setTextSize(14);

        //ペンを定義（基本データ用）（白・中・描画）
        Paint middleWhitePen_asDrawing = new Paint();
        middleWhitePen_asDrawing.setColor(Color.WHITE);
        middleWhitePen_asDrawing.setTextSize(14);
        middleWhitePen_asDrawing.setStyle(Paint.Style.STROKE);
        middleWhitePen_asDrawing.setStrokeWidth(5);

        //ペンを定義（基本データ用）（白・中・文字）
        Paint middleWhitePen_asStr = new Paint();
        middleWhitePen_asStr.setColor(Color.WHITE);
        middleWhitePen_asStr.setTextSize(18);

        //ペンを定義（情報・黄色・中・描画）
        Paint middleYellowPen_asDrawing = new Paint();
        middleYellowPen_asDrawing.setColor(Color.YELLOW);
        middleYellowPen_asDrawing.setTextSize(30);
        middleYellowPen_asDrawing.setStyle(Paint.Style.STROKE);

        //ペンを定義（情報・青色）
        Paint middleBluePen_asStr = new Paint();
        middleBluePen_asStr.setColor(Color.BLUE);

        //ペンを定義（情報・赤色・小・描画）
        Paint smallRedPen_asDrawing = new Paint();
        smallRedPen_asDrawing.setColor(Color.RED);
        smallRedPen_asDrawing.setTextSize(20);
        smallRedPen_asDrawing.setStyle(Paint.Style.STROKE);

        Paint middleYellowPen_asDrawing_2 = new Paint();
        middleYellowPen_asDrawing_2.setColor(Color.YELLOW);
        middleYellowPen_asDrawing_2.setTextSize(30);
        middleYellowPen_asDrawing_2.setStyle(Paint.Style.STROKE);
        middleYellowPen_asDrawing_2.setStrokeWidth(5);

        Paint smallRedPen_asDrawing_2 = new Paint();
        smallRedPen_asDrawing_2.setColor(Color.RED);
        smallRedPen_asDrawing_2.setTextSize(20);
        smallRedPen_asDrawing_2.setStyle(Paint.Style.STROKE);
        smallRedPen_asDrawing_2.setStrokeWidth(2);


        // 黒で画面全体を描画
        c.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, blackPen);

        // Holds the largest absolute x and y, starting from 0. For x values -8 and 5, max_x
        // becomes 8, so both signs share one scale.
        BigDecimal max_x=new BigDecimal(0);
        BigDecimal max_y=new BigDecimal(0);

        BigDecimal data1;
        BigDecimal data2;
        for(int i=0;i<datas.size();i++) {

            data1 = datas.get(i).get("data1");
            data2 = datas.get(i).get("data2");
            if(max_x.abs().compareTo(data1.abs())<0){
                max_x=data1.abs();
            }
            if(max_y.abs().compareTo(data2.abs())<0){
                max_y=data2.abs();
            }
        }

        //X軸をグラフ上に描画
        c.drawLine(CENTER_X-((SCREEN_WIDTH-20)/2),CENTER_Y/2, CENTER_X+((SCREEN_WIDTH-20)/2),CENTER_Y/2, bigWhitePen);
        //Y軸をグラフ上に描画
        c.drawLine(CENTER_X, (CENTER_Y/2)-(2*(CENTER_Y/2-10)/2), CENTER_X, (CENTER_Y/2)+(2*(CENTER_Y/2-10)/2), bigWhitePen);

        // On a 1080×1920 screen, the axes just drawn run from x 10 to 1070 at y 480, and from y 10
        // to 950 at x 540.
        Log.e("!!!!!!!!!!!!!!!", "max_x:"+max_x.intValue()+" max_y:"+max_y.intValue());

        //データ値の最大値(x)の描画
        int max_x_x=(int)((SCREEN_WIDTH-20)/(2*max_x.floatValue())*max_x.floatValue()+CENTER_X);
        // max_x_x works out to CENTER_X + (SCREEN_WIDTH-20)/2, the right end of the X axis (1070
        // for a 1080 px width). The label starts 65 px left of it.
        c.drawText("データの値(x)", max_x_x-65, CENTER_Y/2-2, bigWhitePen);

        String max_x_str=""+max_x.intValue();
        int max_x_str_length=max_x_str.length();
        // Left-pads the value with spaces to 21 characters, so "25" gets 19 spaces. A string
        // longer than 20 characters gets none.
        for(int i=0;(i+max_x_str_length)<=20;i++){
            max_x_str=" "+max_x_str;
        }
        c.drawText(max_x_str, max_x_x-65, CENTER_Y/2+14, bigWhitePen);


        //対応する値(y)の描画
        int max_y_x=CENTER_X;
        // Same y mapping as the points below, so y = max_y lands on the top end of the Y axis.
        int max_y_y=2*(CENTER_Y/2)-(int)((2*(CENTER_Y/2-10))/(2*max_y.floatValue())*max_y.floatValue()+CENTER_Y/2);
        c.drawText("対応する値(y)："+max_y.intValue(), max_y_x, max_y_y+7, bigWhitePen);

        //原点を描画
        c.drawText("0", CENTER_X-10, CENTER_Y/2+12, bigWhitePen);


        // 最小二乗法にて回帰直線を求める処理
        float x_average=0;
        float y_average=0;

        float s_cov=0;// 共分散
        float x_variance=0;// 分散
        float y_variance=0;// 分散


        for(int i=0;i<datas.size();i++){
            BigDecimal S_data1 = datas.get(i).get("data1");
            BigDecimal S_data2 = datas.get(i).get("data2");
            x_average+=S_data1.floatValue();
            y_average+=S_data2.floatValue();
        }
        x_average/=datas.size();
        y_average/=datas.size();


        // Second pass. Despite their names, x_variance and y_variance accumulate sums of squared
        // deviations, and s_cov sums the cross products. None of them is divided by n-1 yet.
        for(int i=0;i<datas.size();i++){
            BigDecimal S_data1 = datas.get(i).get("data1");
            BigDecimal S_data2 = datas.get(i).get("data2");
            float x_cha = S_data1.floatValue()-x_average;
            float y_cha = S_data2.floatValue()-y_average;

            // x座標の差分の二乗を足し合わせる
            x_variance+=x_cha*x_cha;
            // y座標の差分の二乗を足し合わせる
            y_variance+=y_cha*y_cha;
            // 共分散：x座標の差分×y座標の差分を足し合わせる
            s_cov+=x_cha*y_cha;
        }
        // Sample standard deviations: the square root of the squared-difference sum over n-1.
        // For x=1,2,3 that is sqrt(2/2)=1.
        float x_std_dev = (float) Math.sqrt(x_variance/(datas.size()-1));
        float y_std_dev = (float) Math.sqrt(y_variance/(datas.size()-1));
        // Pearson coefficient, which reduces to s_cov/sqrt(x_variance*y_variance). For
        // (1,2),(2,4),(3,6), the means are 2 and 4 and the sums are 2, 8 and 4, giving standard
        // deviations 1 and 2, so r = 2/(1*2) = 1.
        float correlation=(s_cov/(datas.size()-1))/(x_std_dev*y_std_dev);
        // 回帰直線の傾き: covariance over the x variance, which stays 0 when every y is equal.
        float slope = s_cov/x_variance;
        // 回帰直線の切片
        float intercept = y_average - (x_average*slope);


        // 回帰直線の始点と終点の座標を決める
        int start_x = 0;
        int start_y = 0;
        int end_x   = 0;
        int end_y   = 0;

        // For the same points, slope = 4/2 = 2 and intercept = 4-2*2 = 0. The line is evaluated at
        // x = max_x and x = -max_x so it spans the whole X axis. Its y ends are not clamped.
        float x1 = max_x.floatValue();
        float y1 = x1*slope+intercept;
        float x2 = -x1;
        float y2 = x2*slope+intercept;

        // Data-to-pixel mapping: x scales by (SCREEN_WIDTH-20)/(2*max_x) around CENTER_X, and y is
        // flipped around CENTER_Y/2. With CENTER_Y 960 and max_y 10, y = 5 gives 960-(47*5+480) =
        // 245.
        start_x=(int)((SCREEN_WIDTH-20)/(2*max_x.floatValue())*x1+CENTER_X);
        start_y=2*(CENTER_Y/2)-(int)((2*(CENTER_Y/2-10))/(2*max_y.floatValue())*y1+CENTER_Y/2);
        end_x  =(int)((SCREEN_WIDTH-20)/(2*max_x.floatValue())*x2+CENTER_X);
        end_y  =2*(CENTER_Y/2)-(int)((2*(CENTER_Y/2-10))/(2*max_y.floatValue())*y2+CENTER_Y/2);
        // 回帰直線を描く
        final Path path= new Path();
        path.moveTo(start_x,start_y);
        path.lineTo(end_x,end_y);
        c.drawPath(path, smallRedPen_asDrawing_2);


        // データを黄色の点で描画
        for(int i=0;i<datas.size();i++) {
        	BigDecimal data11 = datas.get(i).get("data1");
            BigDecimal data12 = datas.get(i).get("data2");
            int data1_x = (int) ((SCREEN_WIDTH - 20) / (2 * max_x.floatValue()) * data11.floatValue() + CENTER_X);
            int data1_y = 2 * (CENTER_Y / 2) - (int) ((2 * (CENTER_Y / 2 - 10)) / (2 * max_y.floatValue()) * data12.floatValue() + CENTER_Y / 2);
            final Path path_Yellow = new Path();
            // A 1 px diagonal stroked at width 5 renders as a small yellow dot.
            path_Yellow.moveTo(data1_x, data1_y);
            path_Yellow.lineTo(data1_x + 1, data1_y + 1);
            c.drawPath(path_Yellow, middleYellowPen_asDrawing_2);
        }

        //相関係数の表示
        c.drawText("相関係数："+correlation, 10, middleWhitePen_asStr.descent()+15, middleWhitePen_asStr);

        // r ≥ 0.7 is strong, ≥ 0.3 weak, ≥ -0.3 none, ≥ -0.7 weak negative and ≥ -1.0 strong
        // negative, so 0.5 shows 弱い相関. Values below -1.0, and NaN (since every comparison with it
        // is false), reach the error label.
        if(correlation>= 0.7)
            c.drawText("＝＞強い相関", 10, middleWhitePen_asStr.descent()+35, middleWhitePen_asStr);
        else if(correlation>= 0.3)
            c.drawText("＝＞弱い相関", 10, middleWhitePen_asStr.descent()+35, middleWhitePen_asStr);
        else if(correlation>=-0.3)
            c.drawText("＝＞相関無し", 10, middleWhitePen_asStr.descent()+35, middleWhitePen_asStr);
        else if(correlation>=-0.7)
            c.drawText("＝＞弱い負の相関", 10, middleWhitePen_asStr.descent()+35, middleWhitePen_asStr);
        else if(correlation>=-1.0)
            c.drawText("＝＞強い負の相関", 10, middleWhitePen_asStr.descent()+35, middleWhitePen_asStr);
        else
            c.drawText("＝＞エラー", 10, middleWhitePen_asStr.descent()+35, middleWhitePen_asStr);


        //単回帰式の表示
        BigDecimal bd_slope = new BigDecimal(slope);
        BigDecimal bd_intercept = new BigDecimal(intercept);
        // new BigDecimal(float) keeps the float's exact binary value. Rounding half-up to 2 places
        // is what makes a slope of 1.6666666 print as 1.67.
        bd_slope = bd_slope.setScale(2, BigDecimal.ROUND_HALF_UP);
        bd_intercept = bd_intercept.setScale(2, BigDecimal.ROUND_HALF_UP);
        c.drawText("単回帰式： y = "+bd_slope.floatValue()+" x + "+bd_intercept.floatValue(), 10, middleWhitePen_asStr.descent()+60, middleWhitePen_asStr);
    }
}
