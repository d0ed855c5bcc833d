/*
 * Collects pairs of numbers typed on an on-screen keypad, lets the user step through, list,
 * delete, save and load them as CSV, and passes them to MainView on a graph screen. Every screen
 * is built in code and swapped in with setContentView. dspScrnMain rebuilds the entry screen from
 * scratch each time, so its view fields always point at the widgets now on screen. The pairs live
 * in dataAry as maps with the keys "data1" and "data2", and dataPos marks the pair being edited,
 * where dataPos == dataAry.size() means a new blank pair. The file list and the entry list keep a
 * placeholder at index 0, so an adapter position equals the list index.
 */
package jp.eldeza.apli.correlationanalysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

	/**
	 * Short aliases for FILL_PARENT and WRAP_CONTENT, used in the many TableRow.LayoutParams built
	 * below.
	 */
	private final static int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private final static int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Display size in pixels, read once in onCreate. The fixed widths below subtract from
	 * SCREEN_WIDTH, and the graph view is sized from both values.
	 */
	private int SCREEN_WIDTH = 0; // 画面の幅
	private int SCREEN_HEIGHT = 0; // 画面の高さ
	private int CENTER_X = 0; // 画面の幅中央
	private int CENTER_Y = 0; // 画面の高さ中央

	/**
	 * The pair shown in the two value fields. It is loaded from dataAry when moving between pairs
	 * and emptied at the new-pair position.
	 */
	private String str_data1 = null;
	private String str_data2 = null;

    private Window window = null;
    private Handler handler = null;
	private final Activity activity = this;
	private EditText et_name = null;
	private EditText et_data1 = null;
	private EditText et_data2= null;
	/**
	 * The value field that receives keypad characters. Focus changes and 登録 switch it between
	 * et_data1 and et_data2, and the yellow background marks the current target.
	 */
	private EditText et_data = null;

	/**
	 * Index 0 holds null for the header row, so list position n is file n in this list.
	 */
	private ArrayList<File> allCsvFiles = null;	// ファイル一覧用

	private EditText etKoumokuMei1 = null;
    private EditText etKoumokuMei2 = null;
    private Activity acty = this;

    private EditText etKoumokuNaiyou = null;
	private boolean newDataFlg = false;

	/**
	 * Streams kept as fields so that the catch blocks of the save and load methods can close
	 * whatever was opened before the failure.
	 */
	private FileOutputStream fos = null;
	private OutputStreamWriter osw = null;
	private PrintWriter pw = null;

	private FileInputStream fis = null;
	private InputStreamReader isr = null;
	private BufferedReader br = null;

	/**
	 * Position of the file to delete. It is copied into the OK listener when the confirmation
	 * dialog is built.
	 */
	private int delPos = 0;
	/**
	 * Index 0 holds null to line up with the header row. Each bind of a data row appends its text
	 * view.
	 */
	private ArrayList<TextView> allTVs = null;  // 修正用テキスト入り項目名ＴＶリスト

	/**
	 * Index of the pair being edited, kept in the range 0..dataAry.size(). The upper value is a
	 * new pair that 登録 appends. Example: with three pairs, dataPos 3 shows blank fields and the
	 * counter shows 4.
	 */
	private int dataPos = 0;
	/**
	 * Entered pairs in order. Each map holds text under "data1" and "data2" that passed isNumber,
	 * either when 登録 stored it or when readDataFile loaded it.
	 */
	private ArrayList<HashMap<String, String>> dataAry = null;
	private Button bt_left = null;
	private Button bt_right = null;
	private Button bt_kaiseki = null;

	private TextView tv_datapos = null;

	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	private String FileName = null;

    /**
     * Row models for the entry list. Index 0 is an empty placeholder for the header, row i shows
     * dataAry index i-1, and each row carries the delete check flag.
     */
    private ArrayList<Koumoku> Koumokus = null;		// 項目物置
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    	// Request code 1000 continues only when the first result is granted. A denial, or any
    	// other request code, closes the activity.
    	switch(requestCode){
    	case 1000:
    		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    		} else {
    			finish();
    		}
    		break;
    	default:
    		finish();
    		break;
    	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// フルスクリーンにする
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTheme(android.R.style.Theme_Holo);

		// 初期ソフトキーボード非表示
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 画面の幅・高さを取得
		Display disp = ((WindowManager)getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getWidth and getHeight give the default display's size in pixels at start. The values
        // are not refreshed later, so every screen is laid out with these numbers.
        SCREEN_WIDTH = disp.getWidth();
    	SCREEN_HEIGHT = disp.getHeight();
    	CENTER_X = SCREEN_WIDTH / 2;
    	CENTER_Y = SCREEN_HEIGHT / 2;

    	preferences = getSharedPreferences("correlationanalysis",MODE_PRIVATE);
    	editor = preferences.edit();

        // dataAry starts empty with dataPos 0. The first screen therefore shows blank fields,
        // entry 1, and both arrows disabled.
        handler = new Handler();
        // データ入力リスト
	    dataAry = new ArrayList<HashMap<String, String>>();

	    // メイン画面表示
    	dspScrnMain();
	}

    /**
     * Builds the entry screen as a table of nested tables: a name row, a navigation row, two value
     * rows, and a keypad whose rows end in action buttons. Each call creates new widgets and
     * reassigns et_name, et_data1, et_data2, bt_left, bt_right, bt_kaiseki and tv_datapos. The
     * starting field contents and arrow states come from dataPos and dataAry.
     */
    public void dspScrnMain(){
    	// メイン画面
        TableLayout tl0 = new TableLayout(this);
        tl0.setBackgroundColor(Color.WHITE);
        tl0.setGravity(Gravity.CENTER);

		// データ名欄
        TableRow tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        TableLayout tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);
        TableRow tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 3;
        tr_tl.setLayoutParams(layoutParams);
		TextView tv = new TextView(this);
		tv.setText("データ名：");
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine();
		tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(20);
        tr_tl.addView(tv);
		et_name = new EditText(this);
		// The text is set before the watcher is added, so filling in FileName here does not run
		// the watcher.
		et_name.setText(FileName);
		et_name.setGravity(Gravity.LEFT);
		et_name.setSingleLine();
		et_name.setBackgroundColor(Color.LTGRAY);
		et_name.setTextColor(Color.BLACK);
		et_name.setTextSize(16);
		et_name.setWidth(SCREEN_WIDTH - 450);
		et_name.setInputType(InputType.TYPE_CLASS_TEXT);
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps FileName in step with every edit of the name. The save, read and path code
				// all take the file name from FileName.
				FileName = et_name.getText().toString();
			}
		});
		tr_tl.addView(et_name);
		Button bt = new Button(this);				// btAC
		bt.setText("ＡＣ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dspDialogDelDataAll();
			}
		});
		// Width 0 with weight 1 makes the button take the space left over after the fixed-width
		// views in its row.
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		tl.addView(tr_tl);
        tr.addView(tl);
        tl0.addView(tr);

		// データ個目欄
        tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);
        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 4;
        tr_tl.setLayoutParams(layoutParams);
		bt = new Button(this);				// bt_left "←"
		bt_left = bt;
		if(dataPos == 0){
			bt_left.setEnabled(false);
		}else{
			bt_left.setEnabled(true);
		}
		bt.setText("←");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// No lower bound is checked here. The button is disabled at dataPos 0, so a click
				// always starts from dataPos 1 or more.
				dataPos = dataPos - 1 ;
				//ＴＶ
				tv_datapos.setText("" + (dataPos + 1));	//dataPos==0 --> 1
				//データ入力リストを読み込み
				str_data1 = dataAry.get(dataPos).get("data1");
				str_data2 = dataAry.get(dataPos).get("data2");
				//ＥＴ
				et_data1.setText(str_data1);
				et_data2.setText(str_data2);

				if(dataPos == 0){
					bt_left.setEnabled(false);
				}else{
					bt_left.setEnabled(true);
				}
				if(dataPos == dataAry.size()){
					bt_right.setEnabled(false);
				}else{
					bt_right.setEnabled(true);
				}
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);

		tr_tl.addView(bt);
		tv = new TextView(this);
		tv_datapos =tv;
		tv.setText("" + (dataPos + 1));
		tv.setGravity(Gravity.RIGHT);
		tv.setSingleLine();
		tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(20);
        tv.setWidth(SCREEN_WIDTH - 600);
		tr_tl.addView(tv);
		tv = new TextView(this);
		tv.setText("個目");
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine();
		tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(20);
        tv.setWidth(SCREEN_WIDTH - 600);
		tr_tl.addView(tv);
		bt = new Button(this);				// bt_right "→"
		bt_right = bt;
		bt.setEnabled(true);
			// データ入力リストを読み込み
		if(dataPos == dataAry.size()){
			bt_right.setEnabled(false);
			str_data1 = "";
			str_data2 = "";
		}else{
			bt_right.setEnabled(true);
			str_data1 = dataAry.get(dataPos).get("data1");
			str_data2 = dataAry.get(dataPos).get("data2");
		}
		bt.setText("→");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The right arrow is enabled only below dataAry.size(), so after this step dataPos
				// is at most dataAry.size(). Reaching that value shows blank fields for a new
				// pair.
				dataPos = dataPos + 1 ;
				//ＴＶ
				tv_datapos.setText("" + (dataPos + 1));	//dataPos==0 --> 1
				//データ入力リストを読み込み
				if(dataPos == dataAry.size()){
					str_data1 = "";
					str_data2 = "";
				}else{
						str_data1 = dataAry.get(dataPos).get("data1");
						str_data2 = dataAry.get(dataPos).get("data2");
				}
				//ＥＴ
		    	et_data1.setText(str_data1);
		    	et_data2.setText(str_data2);

				if(dataPos == dataAry.size()){
					bt_right.setEnabled(false);
				}else{
					bt_right.setEnabled(true);
				}
				if(dataPos == 0){
					bt_left.setEnabled(false);
				}else{
					bt_left.setEnabled(true);
				}
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);

	    tl.addView(tr_tl);
        tr.addView(tl);
        tl0.addView(tr);

        // データの値入力欄
        tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);
        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 3;
        tr_tl.setLayoutParams(layoutParams);
		tv = new TextView(this);
		tv.setText("データの値：");
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine();
		tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(20);
        tr_tl.addView(tv);
		et_data1 = new EditText(this);
		// The field is filled before its watchers are attached, so building the screen does not
		// disable the buttons.
		et_data1.setText(str_data1);
		et_data1.setGravity(Gravity.LEFT);
		et_data1.setSingleLine();
		et_data1.setBackgroundColor(Color.YELLOW);
		et_data1.setTextColor(Color.BLACK);
		et_data1.setTextSize(16);
		et_data1.setWidth(200);
		et_data1.setInputType(InputType.TYPE_NULL);		// キーボード入力禁止（テンキーで入力）
		et_data1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus matters here. It sends the keypad to this field and moves the
				// yellow highlight onto it.
				if(hasFocus){
					et_data = et_data1;
					et_data1.setBackgroundColor(Color.YELLOW);
					et_data2.setBackgroundColor(Color.LTGRAY);
				}
			}
		});
		et_data1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
		    	// Any change to a value field, from the keypad, Ｃ or setText, disables navigation
		    	// and 解析. They stay off until 登録, 入力一覧, CSV保存, CSV読込, a confirmed ＡＣ or a rebuild
		    	// of this screen sets them again.
		    	bt_left.setEnabled(false);
		    	bt_right.setEnabled(false);
		    	bt_kaiseki.setEnabled(false);
			}

		});
		tr_tl.addView(et_data1);
		// The first value field is the keypad target when the screen is built.
		et_data = et_data1;
		bt = new Button(this);				// btC
		bt.setText("Ｃ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Ｃ clears only this field on screen. dataAry keeps the stored value until 登録
				// overwrites it.
				str_data1 = "";
				et_data1.setText(str_data1);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		tl.addView(tr_tl);
        tr.addView(tl);
        tl0.addView(tr);

        //対応する値入力欄
        tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);
        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 3;
        tr_tl.setLayoutParams(layoutParams);
		tv = new TextView(this);
		tv.setText("対応する値：");
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine();
		tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(20);
        tr_tl.addView(tv);
		et_data2 = new EditText(this);
		et_data2.setText(str_data2);
		et_data2.setGravity(Gravity.LEFT);
		et_data2.setSingleLine();
		et_data2.setBackgroundColor(Color.LTGRAY);
		et_data2.setTextColor(Color.BLACK);
		et_data2.setTextSize(16);
		et_data2.setWidth(200);
		et_data2.setInputType(InputType.TYPE_NULL);		// キーボード入力禁止（テンキーで入力）
		et_data2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					et_data = et_data2;
					et_data1.setBackgroundColor(Color.LTGRAY);
					et_data2.setBackgroundColor(Color.YELLOW);
				}
			}
		});
		et_data2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
		    	bt_left.setEnabled(false);
		    	bt_right.setEnabled(false);
		    	bt_kaiseki.setEnabled(false);
			}

		});
		tr_tl.addView(et_data2);
		bt = new Button(this);				// btC
		bt.setText("Ｃ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				str_data2 = "";
				et_data2.setText(str_data2);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		tl.addView(tr_tl);
        tr.addView(tl);
        tl0.addView(tr);

		// Adds an empty line of space between the value rows and the keypad.
		br(tl0);

		// 空白行
        tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);
        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
	    tl.addView(tr_tl);
        tr.addView(tl);
        tl0.addView(tr);

		//テンキー表示
        tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);

        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
		bt = new Button(this);
		bt.setText(" １ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each key inserts its character at the caret of the current target field through
				// setInputNum.
				setInputNum("1",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText(" ２ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("2",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText(" ３ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("3",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText("入力一覧");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// When there is data, the arrows and 解析 are first restored, because typing may
				// have disabled them while this screen stays alive behind the list.
				if(dataAry.size() == 0){
					Toast.makeText(activity, "入力データがありません", Toast.LENGTH_SHORT).show();
				}else{		// 項目表示

					if(dataPos == 0){
						bt_left.setEnabled(false);
					}else{
						bt_left.setEnabled(true);
					}
					if(dataPos == dataAry.size()){
						bt_right.setEnabled(false);
					}else{
						bt_right.setEnabled(true);
					}

					bt_kaiseki.setEnabled(true);

					Koumokus = new ArrayList<Koumoku>();
					//項目リストコントロール項目追加
					Koumoku k = new Koumoku("");
					Koumokus.add(k);
					//データ項目追加
					for(int p = 0; p < dataAry.size(); p ++){
						String str_data1 = dataAry.get(p).get("data1");
						String str_data2 = dataAry.get(p).get("data2");
						String KoumokuMei = "No." + (p + 1);
						String hensu = "　対応する値：";
						for (int n = 0; n < KoumokuMei.length(); n++) {
							hensu = "_" + hensu;
						}
					    k = new Koumoku(KoumokuMei + "　データの値：" + str_data1 + "\n" + hensu + str_data2);
						Koumokus.add(k);
					}
					// データ入力一覧画面
					dspKoumokuIchiran();
				}
			}
		});
		// Digit keys weigh 1 and the action key weighs 2. In a row of three digits and one action
		// key, the action key gets 2/5 of the width.
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 2.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
        tl.addView(tr_tl);

        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
		bt = new Button(this);
		bt.setText(" ４ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("4",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText(" ５ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("5",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText(" ６ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("6",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText("CSV保存");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(dataAry.size() == 0){
					Toast.makeText(activity, "入力データがありません", Toast.LENGTH_SHORT).show();
				}else{
					// The name must contain a character other than a space. The trim test also
					// rejects names made only of spaces.
					if(FileName == null || FileName.length()==0 || FileName.trim().equals("")){
						Toast.makeText(activity, "データ名が設定されてません", Toast.LENGTH_SHORT).show();
					}else{
						if(dataPos == 0){
							bt_left.setEnabled(false);
						}else{
							bt_left.setEnabled(true);
						}
						if(dataPos == dataAry.size()){
							bt_right.setEnabled(false);
						}else{
							bt_right.setEnabled(true);
						}

						bt_kaiseki.setEnabled(true);

						dspNewFile();
					}
				}
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 2.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
        tl.addView(tr_tl);

        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
		bt = new Button(this);
		bt.setText(" ７ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("7",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText(" ８ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("8",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText(" ９ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("9",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText("CSV読込");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Restores the arrows and 解析 before opening the file list, since typing may have
				// disabled them.
				if(dataPos == 0){
					bt_left.setEnabled(false);
				}else{
					bt_left.setEnabled(true);
				}
				if(dataPos == dataAry.size()){
					bt_right.setEnabled(false);
				}else{
					bt_right.setEnabled(true);
				}

				bt_kaiseki.setEnabled(true);
				// データファイル一覧画面
			    dspFileIchiran();
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 2.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
        tl.addView(tr_tl);

        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
		bt = new Button(this);
		bt.setText(" ０ ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("0",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText(" ． ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum(".",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText(" － ");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setInputNum("-",et_data);
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
		bt = new Button(this);
		bt.setText("登録");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads the name and both values straight from the widgets, so the check below
				// uses exactly what is on screen.
				FileName = et_name.getText().toString();

				str_data1 = et_data1.getText().toString();

				str_data2 = et_data2.getText().toString();

				// A bad first value shows a message and refocuses its field. A bad second value
				// refocuses the second field without a message.
				if(!isNumber(str_data1)){
					Toast.makeText(activity, "「データの値」が数値ではありません", Toast.LENGTH_SHORT).show();
					et_data = et_data1;
					et_data1.setBackgroundColor(Color.YELLOW);
					et_data2.setBackgroundColor(Color.LTGRAY);
					et_data.requestFocusFromTouch();
				}else if(!isNumber(str_data2)){
					et_data = et_data2;
					et_data1.setBackgroundColor(Color.LTGRAY);
					et_data2.setBackgroundColor(Color.YELLOW);
					et_data.requestFocusFromTouch();
				}else{	//データ入力リストに入力文字列を加える
					// At the new-pair position a map is appended; otherwise the existing pair is
					// overwritten in place. Example: with three pairs and dataPos 1, index 1 is
					// overwritten and index 2 is shown next. With dataPos 3, a fourth pair is
					// added and the fields clear for entry 5.
					if(dataPos == dataAry.size())
						dataAry.add(new HashMap<String, String>());
					dataAry.get(dataPos).put("data1", str_data1);
					dataAry.get(dataPos).put("data2", str_data2);

					//個目表示
					dataPos = dataPos + 1 ;
					//ＥＴ
					if(dataPos == dataAry.size()){
						str_data1 = "";
						str_data2 = "";
					}else{
							str_data1 = dataAry.get(dataPos).get("data1");
							str_data2 = dataAry.get(dataPos).get("data2");
					}
					et_data1.setText(str_data1);
			    	et_data2.setText(str_data2);
					//ＴＶ
					tv_datapos.setText("" + (dataPos + 1));			//dataPos==0 --> 1
					// After the increment dataPos is at least 1, so the left arrow is always
					// enabled here.
					bt_left.setEnabled(true);
					if(dataPos == dataAry.size()){
						bt_right.setEnabled(false);
					}else{
						bt_right.setEnabled(true);
					}
					bt_kaiseki.setEnabled(true);
					// Focus returns to the first field so the next pair starts with its first
					// value.
					et_data = et_data1;
					et_data1.setBackgroundColor(Color.YELLOW);
					et_data2.setBackgroundColor(Color.LTGRAY);
					et_data.requestFocusFromTouch();
				}
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 2.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
        tl.addView(tr_tl);

        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
		// Kept in bt_kaiseki so that the text watchers and the other handlers can switch 解析 on and
		// off.
		bt_kaiseki = new Button(this);
		bt = bt_kaiseki;
		bt.setText("解 析");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(dataAry.size() == 0){
					Toast.makeText(activity, "入力データがありません", Toast.LENGTH_SHORT).show();
				}else{
					// At least two pairs are required. A single pair gives a message instead of
					// the graph.
					if(dataAry.size()<=1){
						Toast.makeText(activity, "入力データが足りません", Toast.LENGTH_SHORT).show();
					}else{
						ArrayList<HashMap<String, BigDecimal>> dateAry = new ArrayList<HashMap<String, BigDecimal>>();

						for(int ip = 0; ip < dataAry.size(); ip ++){
							HashMap<String, String> h = dataAry.get(ip);
							String s1 = h.get("data1");
							String s2 = h.get("data2");
							// The stored strings passed isNumber, so they parse. new
							// BigDecimal(double) takes the exact binary value before rounding to
							// two places half up. So 1.5 becomes 1.50, while 2.675, stored
							// slightly below, becomes 2.67.
							double d1 = Double.parseDouble(s1);
							double d2 = Double.parseDouble(s2);

							HashMap<String, BigDecimal> hh = new HashMap<String, BigDecimal>();
							hh.put("data1", new BigDecimal(d1).setScale(2,BigDecimal.ROUND_HALF_UP));
							hh.put("data2", new BigDecimal(d2).setScale(2,BigDecimal.ROUND_HALF_UP));
							dateAry.add(hh);
						}
						// MainView receives the rounded copies. dataAry itself keeps the typed
						// text.
						dspScrnGraph(dateAry);
					}
				}
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
        tl.addView(tr_tl);

		tr.addView(tl);
		tl0.addView(tr);

		setContentView(tl0);
    }

    /**
     * Shows a title, MainView built from the rounded pairs, and a back button. On return,
     * dspScrnMain rebuilds the entry screen with dataPos and dataAry unchanged.
     */
    public void dspScrnGraph(ArrayList<HashMap<String, BigDecimal>> dateAry){
    	// グラフ画面
        TableLayout tl0 = new TableLayout(this);
        tl0.setBackgroundColor(Color.WHITE);
        tl0.setGravity(Gravity.CENTER);

		// タイトル欄
        TableRow tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        TableLayout tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);
        TableRow tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
		TextView tv = new TextView(this);
		tv.setText("グラフ表示");
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine();
		tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.RED);
        tv.setTextSize(20);
        tr_tl.addView(tv);
		tl.addView(tr_tl);
        tr.addView(tl);
        tl0.addView(tr);

		br(tl0);

		// グラフ部分
        tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);
        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
		MainView mainview = new MainView(this,dateAry);
		mainview.setLayoutParams(new TableRow.LayoutParams(FP,FP));
		layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        layoutParams.width = SCREEN_WIDTH;
        layoutParams.height = SCREEN_HEIGHT / 2;
		// The params given to addView replace the ones set on mainview just before. They fix its
		// size at the full screen width by half the screen height.
		tr_tl.addView(mainview,layoutParams);
		tl.addView(tr_tl);
        tr.addView(tl);
        tl0.addView(tr);

		br(tl0);

		// 戻るボタン欄
        tr = new TableRow(this);
        tr.setGravity(Gravity.CENTER);
        tl = new TableLayout(this);
        tl.setBackgroundColor(Color.WHITE);
		tl.setGravity(Gravity.CENTER);
        tr_tl = new TableRow(this);
        tr_tl.setGravity(Gravity.CENTER);
        layoutParams = new TableRow.LayoutParams(FP,WC);
        layoutParams.span = 1;
        tr_tl.setLayoutParams(layoutParams);
		Button bt = new Button(this);
		bt.setText("戻る");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dspScrnMain();
			}
		});
		layoutParams = new TableRow.LayoutParams(FP,WC);
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		bt.setLayoutParams(layoutParams);
		tr_tl.addView(bt);
	    tl.addView(tr_tl);
        tr.addView(tl);
        tl0.addView(tr);

		setContentView(tl0);
    }

    // 空行を追加
    public void br(ViewGroup tl0){
		// An empty single-line TextView adds one line of vertical space to the table.
		TextView tv = new TextView(this);
		tv.setText("");
		tv.setSingleLine();
		tl0.addView(tv);
    }

	/* 再開したとき */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/* アクティビティが削除されてたとき */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/* 開始したとき（最初の１回と、再開のとき両方に呼ばれるみたい） */
	@Override
	protected void onResume() {
		super.onResume();

        /* スリープしないようにする */
        this.window = this.getWindow();
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/* アクティビティが削除されそうなとき */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/* 停止したとき */
	@Override
	protected void onPause() {
		super.onPause();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pausing ends the activity. Pairs not saved to CSV are not kept once the user leaves the
		// screen.
		finish();		//終了
	}

	/* 別アクティビティでこのアクティビティ見えなくなったとき */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/* このアクティビティのインスタンスが削除されるとき */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* インスタンスが破棄されて、再表示されるとき */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Inserts n at the caret. A caret at 0 puts n in front and moves the caret to the end.
	 * Example: an empty field with "5" gives "5" with the caret at 1; then "2" goes in at 1,
	 * giving "52" with the caret at 2.
	 */
	private void setInputNum(String n, EditText et){
		int selectionStart = et.getSelectionStart();
		String et_s = et.getText().toString();
		if (selectionStart != 0) {
			// Example of a mid-text insert: "52" with the caret at 1 and "0" gives "502", and the
			// caret moves to 2, just after the inserted character.
			et_s = et_s.substring(0, selectionStart) + n + et_s.substring(selectionStart);
			et.setText(et_s);
			selectionStart = selectionStart + 1;
			et.setSelection(selectionStart);
		} else {
			et_s = n + et_s;
			et.setText(et_s);
			et.setSelection(et.getText().length());
		}
		// et is compared by identity. Any field other than et_data1 updates str_data2.
		if(et == et_data1)
			str_data1 = et_s;
		else
			str_data2 = et_s;
	}

	/** 汎用リスト表示 */
	private void dspList(String title, ArrayList<String> ary) {
		// Shows a list whose first row reads ［戻る] plus the title, followed by the given strings.
		// Only a tap on the first row reacts, returning to the entry screen.
		ListView lv = new ListView(this);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.TOP);
		ll.setScrollbarFadingEnabled(false);
		ll.addView(lv);

		ArrayList<String> arr = new ArrayList<String>();
        arr.add("［戻る]　　　　　" + title);

		for (int i = 0; i < ary.size(); i++) {
			arr.add(ary.get(i));
		}
		ArrayAdapter adapter = new ArrayAdapter<String>(activity,
				R.layout.listview, arr);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position == 0) {
					dspScrnMain();
				}
			}
		});
		setContentView(ll);
	}

	// データ入力リスト画面（変更、削除）
    private void dspKoumokuIchiran() {
    	// Shows Koumokus through KoumokuIchiranArrayAdapter. Koumokus must already be rebuilt from
    	// dataAry, with its placeholder at index 0, before this is called.
    	LinearLayout ll0 = new LinearLayout(this);
        ll0.setOrientation(LinearLayout.VERTICAL);
        ll0.setGravity(Gravity.TOP);
	    //ＴＶをチェックするためのリスト？
	    allTVs = new ArrayList<TextView>();
	    allTVs.add(null);		//先頭:null

        // ＣＳＶ項目アダプタ取得
        KoumokuIchiranArrayAdapter arrayAdapter = new KoumokuIchiranArrayAdapter(this,R.layout.listview2);
        //ＣＳＶ項目追加
        for(int i = 0; i< Koumokus.size(); i++){
        	arrayAdapter.add(Koumokus.get(i));
        }

        //リスト追加
        ListView listView = new ListView(this);
        listView.setAdapter(arrayAdapter);
        ll0.addView(listView);
        setContentView(ll0);
    }

	/**
	 * Walks the tree depth first and collects every file whose lower-cased name ends in "csv", so
	 * "a.CSV" matches too. A directory whose listing comes back null is skipped.
	 */
	private void searchAllCsvFiles(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) return;
			for (File child : files) {
				searchAllCsvFiles(child);
			}
		} else if (file.getName().toLowerCase().endsWith("csv")) {
			allCsvFiles.add(file);
		}
	}
	// ファイル一覧画面
    private void dspFileIchiran() {
    	// アダプタ取得
        FileIchiranArrayAdapter arrayAdapter = new FileIchiranArrayAdapter(this,R.layout.listview_f);
        // A null at index 0 fills the adapter's header row, so positions 1 and up map to the files
        // found.
        allCsvFiles = new ArrayList<File>();
        allCsvFiles.add(null);
    	//再帰的にファイルを探索
        searchAllCsvFiles(getDir());
        //ファイル追加
        for(int i = 0; i< allCsvFiles.size(); i++){
        	arrayAdapter.add(allCsvFiles.get(i));
        }
        //リスト追加
        ListView listView = new ListView(this);
        listView.setAdapter(arrayAdapter);
        setContentView(listView);
    }

	// ファイル保存画面
	private void dspNewFile() {

        // Asks for the data name, prefilled from FileName. On 保存 it writes every pair of dataAry
        // to the CSV for that name, replacing any earlier contents.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText("データ名");
        etKoumokuMei1 = new EditText(this);
        etKoumokuMei1.setMaxLines(1);
        etKoumokuMei1.setInputType(InputType.TYPE_CLASS_TEXT);
        etKoumokuMei1.setText(FileName);
		Button bt = new Button(this);
		bt.setText("消去");
		bt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				etKoumokuMei1.setText("");
			}
		});
        TableLayout tl = new TableLayout(this);
        tl.setGravity(Gravity.CENTER);
        TableRow row = new TableRow(this);
        row.addView(tv);
        row.addView(bt);
        tl.addView(row);
        ll.addView(tl);
        ll.addView(etKoumokuMei1);

        Button btRet = new Button(this);
        btRet.setText("戻　る");
        btRet.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
                dspScrnMain();
			}
		});

		Button btOK = new Button(this);
        btOK.setText("保　存");
        btOK.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				//FileNameを更新
				// The name typed on this screen becomes the file name used by getPath().
				FileName = etKoumokuMei1.getText().toString();

                //ＣＳＶ項目保存
				try {
					//保存
					fos = new FileOutputStream(getPath(), false);
					// Passing false to FileOutputStream truncates an existing file with this name.
					// Each pair becomes one "data1,data2" line, the layout that readDataFile
					// parses.
					osw = new OutputStreamWriter(fos,"UTF-8");
					PrintWriter writer = new PrintWriter(osw);

				    StringBuffer sbCSV = new StringBuffer();

				    for(int i=0;i< dataAry.size();i++){
				    	sbCSV.append(dataAry.get(i).get("data1") + "," + dataAry.get(i).get("data2") + "\n");
				    }
				    writer.append(sbCSV);

					writer.close();
			        osw.close();
					fos.close();

				} catch (Exception e) {
					e.printStackTrace();
					if(pw != null){
					  pw.close();
					}
					if(osw != null){
		            try {
		                osw.close();
		            } catch (IOException e1) {
					  e1.printStackTrace();
		            }
					}
				    if(fos != null){
		            try {
		                fos.close();
		            } catch (IOException e1) {
					  e1.printStackTrace();
		            }
				    }
				    // On failure the message points at the storage permission, and the file list
				    // is shown instead of the entry screen.
				    Toast.makeText(acty,"ファイル保存に失敗しました。\nスマホの「設定」から「アプリの権限」を選択し、当アプリの「ストレージ」をＯＮにしてください。", Toast.LENGTH_LONG).show();

				    dspFileIchiran();

				    return;
				}
			    Toast.makeText(acty,"保存しました", Toast.LENGTH_LONG).show();

                dspScrnMain();
            }
        });
        TableLayout tl3 = new TableLayout(this);
        tl3.setGravity(Gravity.CENTER);
        TableRow row3 = new TableRow(this);
        row3.addView(btRet);
        row3.addView(btOK);
        tl3.addView(row3);

        ll.addView(tl3);

        setContentView(ll);
	}

	/**
	 * Writes the pairs of Koumokus rows 1.. as "data1,data2" lines, overwriting the file. Any
	 * comma inside a row's name or content throws into the shared catch before the file is opened.
	 */
	private void writeDataFile() {
		try {
			// データ名がＣＳＶの区切り文字とかぶるとﾌｧｲﾙ保存ならないので、全データチェック
			for (int i = 1; i < Koumokus.size(); i++) {
				Koumoku k = Koumokus.get(i);
				if (k.getKoumokuMei() != null && k.getKoumokuMei().indexOf(",") != -1) {
					throw new Exception();		// 以下、共通の例外キャッチへ
				} else if (k.getKoumokuNaiyou() != null && k.getKoumokuNaiyou().indexOf(",") != -1) {
					throw new Exception();		// 以下、共通の例外キャッチへ
				}
			}

			//保存
			fos = new FileOutputStream(getPath(), false);
			osw = new OutputStreamWriter(fos,"UTF-8");
			pw = new PrintWriter(osw);

			for (int i = 1; i < Koumokus.size(); i++) {
				// Index 0 is skipped because it is the header placeholder. Row i shows dataAry
				// index i-1, written in the layout readDataFile parses.
				pw.append(dataAry.get(i - 1).get("data1") + "," + dataAry.get(i - 1).get("data2") + "\n");
			}

			pw.close();
			osw.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
			if(pw != null){
			  pw.close();
			}
			if(osw != null){
            try {
                osw.close();
            } catch (IOException e1) {
			  e1.printStackTrace();
            }
			}
		    if(fos != null){
            try {
                fos.close();
            } catch (IOException e1) {
			  e1.printStackTrace();
            }
		    }
		    // One message covers both the comma check and file errors, since both land in this
		    // catch.
		    Toast.makeText(acty,"ファイル書き込みに失敗しました。(半角カンマ(,)が入っていないか確認してください)\nまた、スマホの「設定」から「アプリの権限」を選択し、当アプリの「ストレージ」をＯＮにしてください。", Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * Replaces dataAry with the pairs in the chosen file, one "data1,data2" per line, and starts
	 * at the first pair. A failed read leaves dataAry and dataPos as they were.
	 */
	private void readDataFile(int fileNum) {
		// The pairs are read into a new list that replaces dataAry only when the whole file is read.
		ArrayList<HashMap<String, String>> ary = new ArrayList<HashMap<String, String>>();
		try {
			//読み込み
			fis = new FileInputStream(allCsvFiles.get(fileNum));
			isr = new InputStreamReader(fis,"UTF-8");
			br = new BufferedReader(isr);

			HashMap<String, String> hh = new HashMap<String, String>();
			while(true){
				String s = br.readLine();
				if(s == null){
					break;
				}else {
					// A limit of 0 drops trailing empty fields, so "1," yields one element. Any
					// line without a second value, or with a value that is no number, throws and
					// ends up in the catch.
					String[] ss = s.split(",",0);
					// Only the first two fields are used, so "3,4,5" loads as 3 and 4. A blank
					// line fails the number check and aborts the whole read.
					if(!isNumber(ss[0]) || !isNumber(ss[1])){
						throw new Exception();		// 以下、共通の例外キャッチへ
					}
					hh = new HashMap<String, String>();
					hh.put("data1", ss[0]);
					hh.put("data2", ss[1]);
					ary.add(hh);
				}
			}
			br.close();
	        isr.close();
			fis.close();
			// The list swap, the reset of dataPos and the rebuild run only after the file has been
			// fully parsed and the streams closed.
			dataAry = ary;
			dataPos = 0;
			et_name.setText(FileName);
		    dspScrnMain();

		} catch (Exception e) {
		    Toast.makeText(acty,"ファイル読み込みに失敗しました。\nスマホの「設定」から「アプリの権限」を選択し、当アプリの「ストレージ」をＯＮにしてください。", Toast.LENGTH_LONG).show();
		    // Koumokus is cleared here. 入力一覧 rebuilds it from dataAry before the entry list is
		    // shown again.
		    Koumokus = null;
			e.printStackTrace();
			if(br != null){
	            try {
					br.close();
	            } catch (Exception e2) {
	                e2.printStackTrace();
	            }
			}
			if(isr != null){
	            try {
	                isr.close();
	            } catch (Exception e2) {
	                e2.printStackTrace();
	            }
			}
			if(fis != null){
	            try {
					fis.close();
	            } catch (Exception e2) {
	                e2.printStackTrace();
	            }
			}
		}
	}

///////////////////////////////

	// 保存先ファイル（フォルダがなければ作成）
	private File getPath() {
		File file;

		// Builds the path "<external files dir>/CorrelationAnalysis/<FileName>.csv" and creates
		// the folder one level deep if it is missing. Example: FileName "test" ends in
		// "/CorrelationAnalysis/test.csv". The file itself is not created here.
		String sRet = getExternalFilesDir(null).getPath() + "/CorrelationAnalysis";
		file = new File(sRet);
		if(!file.exists()){
			file.mkdir();
		}
		sRet = getExternalFilesDir(null).getPath() + "/CorrelationAnalysis/" + FileName + ".csv";

		file = new File(sRet);
		return file;
	}
	private File getDir() {
		File file;
		// Same folder as getPath, but it is not created when missing.
		String sRet = getExternalFilesDir(null).getPath() + "/CorrelationAnalysis";
		file = new File(sRet);
		return file;
	}

	private void dspDialogDelFile(int i){
		delPos = i;
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("削除確認");
		ad.setMessage("削除します。\nよろしいですか？");
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			// pos copies delPos when the dialog is built, so OK deletes the file picked for this
			// dialog. The entry is removed and the file deleted, then dspFileIchiran rescans the
			// folder.
			private int pos = delPos;
			public void onClick(DialogInterface dialog, int which) {
				File delFile = allCsvFiles.get(pos);
				allCsvFiles.remove(pos);
				delFile.delete();
				dspFileIchiran();
			}
		});
		ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.show();
	}

	private void dspDialogDelDataAll(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("データ全消去確認");
		ad.setMessage("このデータの内容を全て消去します。\nよろしいですか？");
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the pairs, the name and the fields, and returns to entry 1. setText on
				// the fields fires their watchers, which turn the arrows and 解析 off; the calls
				// after them set the final states.
				dataAry.clear();
				// データ名を空に
				FileName = "";
				et_name.setText(FileName);
				// データの値，対応する値
				str_data1 = "";
				str_data2 = "";
				et_data1.setText(str_data1);
				et_data2.setText(str_data2);
				// 個目
				dataPos = 0;
				bt_left.setEnabled(false);
				bt_right.setEnabled(false);
				bt_kaiseki.setEnabled(true);
			    tv_datapos.setText("" + (dataPos + 1));	//==1
			}
		});
		ad.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.show();
	}

///////////////////////////////

    //＜メニューボタン＞
    public boolean onCreateOptionsMenu(Menu menu){
        // Adds two items with ids 1 and 2, handled in onOptionsItemSelected.
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE,1,Menu.NONE,"プライバシーポリシー");
        menu.add(Menu.NONE,2,Menu.NONE,"SampleSoft Home Page");
        return true;
    }
    public boolean onPrepareOptionsMenu(Menu menu){
        return true;
    }
    /**
     * Both items replace the current screen with R.layout.main and load a page into its WebView.
     * Only item 2 enables JavaScript. Any other id returns true without acting.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
        case 1:
            setContentView(R.layout.main);
            WebView webview = (WebView) findViewById(R.id.webview);
            webview.loadUrl("https://apli.samplesoft.example/android_appli/ex/privacy_policy.html");
            return true;
        case 2:
            setContentView(R.layout.main);
            webview = (WebView) findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.loadUrl("https://apli.samplesoft.example/home/");
            return true;
        }
        return true;
    }
    ////////////////////////////////////////////////

    public boolean isNumber(String str) {
    	// Accepts whatever Double.parseDouble accepts, such as "-1.5", "1e3", or " 2 " with
    	// spaces. null, a lone "-" or a lone "." are rejected.
    	if (str == null) {
    		return false;
    	}
    	try {
           Double.parseDouble(str);
        } catch (NumberFormatException e) {
           return false;
        }
       return true;
    }

    // ＣＳＶファイルアダプタークラス
    private class FileIchiranArrayAdapter extends ArrayAdapter<File>{

        private LayoutInflater inflater;
        private int layout;
        /**
         * Position of the row being bound. It is copied into each row's listeners at bind time, so
         * later binds do not change which file a listener acts on.
         */
        private int selFileNum = 0;

        /**
         * Rows are inflated from layout, which must contain btnFileDel, tvFileName, btnFileMake
         * and btnRet.
         */
        public FileIchiranArrayAdapter(Context context, int layout) {
            super(context, layout);
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layout = layout;
        }
        /**
         * converView is inflated once and reused. Every bind resets the text, listeners and
         * visibility of the row, because a recycled converView may come from the other kind of row.
         */
        @Override
        public View getView(int position, View converView, ViewGroup parent) {
    		if (converView == null) {
    			converView = inflater.inflate(layout, null);
    		}

    		if (position == 0) {		// 見出し行
                    Button btfileDel = (Button)converView.findViewById(R.id.btnFileDel);
                    btfileDel.setEnabled(false);
                    btfileDel.setVisibility(View.INVISIBLE);
                    TextView tvfileName = (TextView)converView.findViewById(R.id.tvFileName);
                    tvfileName.setText("《CSVファイル一覧》");
                    tvfileName.setTextSize(12);
                    tvfileName.setGravity(Gravity.CENTER);
                    tvfileName.setOnClickListener(null);
                    Button btfileMake = (Button)converView.findViewById(R.id.btnFileMake);
                    btfileMake.setEnabled(true);
                    btfileMake.setVisibility(View.VISIBLE);
                    btfileMake.setText("戻る");
                    btfileMake.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
							dspScrnMain();	// メイン画面
                        }
                    });
	                Button btret = (Button)converView.findViewById(R.id.btnRet);
	                btret.setEnabled(false);
	                btret.setVisibility(View.INVISIBLE);
				} else {		//項目処理
					// Captured by the two listeners created below through their own pos fields.
					selFileNum = position;
					Button btfileDel = (Button)converView.findViewById(R.id.btnFileDel);
                    btfileDel.setEnabled(true);
                    btfileDel.setVisibility(View.VISIBLE);
                    btfileDel.setText("削除");
                    btfileDel.setOnClickListener(new OnClickListener() {
                    	private int pos = selFileNum;
                        public void onClick(View v) {
                	        dspDialogDelFile(this.pos);
                        }
                    });
                    TextView tvfileName = (TextView)converView.findViewById(R.id.tvFileName);
                    tvfileName.setGravity(Gravity.LEFT);
                    // Names are indented by two spaces. The name is read from allCsvFiles at bind
                    // time, whose order matches the adapter's items.
                    tvfileName.setText("  " + allCsvFiles.get(position).getName());
                    tvfileName.setTextSize(20);
                    tvfileName.setOnClickListener(new OnClickListener() {
                    	private int pos = selFileNum;
                        public void onClick(View v) {
                        	// The data name is the file name up to its first ".csv", ignoring case,
                        	// so "abc.csv" and "abc.CSV" become "abc".
                        	FileName = allCsvFiles.get(this.pos).getName().substring
                        		(0,allCsvFiles.get(this.pos).getName().toLowerCase().indexOf(".csv"));
                    	    readDataFile(this.pos);
                        }
                    });

                    Button btfileMake = (Button)converView.findViewById(R.id.btnFileMake);
                    btfileMake.setEnabled(false);
                    btfileMake.setVisibility(View.INVISIBLE);

                    Button btret = (Button)converView.findViewById(R.id.btnRet);
                    btret.setEnabled(false);
                    btret.setVisibility(View.INVISIBLE);
    		}
    		return converView;
        }
        public void add(File s){
        	super.add(s);
        }
    }

	// 項目アダプタークラス（データ入力一覧画面）
    private class KoumokuIchiranArrayAdapter extends ArrayAdapter<Koumoku>{

        private LayoutInflater inflater;
        private int layout;
	    /**
	     * Same role as selFileNum: the row position captured by each listener of the row.
	     */
	    private int selKoumokuNum = 0;

        /**
         * layout must contain tv, btnDel, btnRet and checkbox.
         */
        public KoumokuIchiranArrayAdapter(Context context, int layout) {
            super(context, layout);
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layout = layout;
        }
        /**
         * Binds a reused row view. Position 0 becomes the header with 削除 and 戻る, and the other
         * rows show one pair with a delete check box. Enabled state and visibility of all four
         * widgets are set on every bind, since a recycled view may have been either kind.
         */
        @Override
        public View getView(int position, View converView, ViewGroup parent) {
		    TextView tvKoumokuMei;
    		if (converView == null) {
    			converView = inflater.inflate(layout, null);
    		}

    		tvKoumokuMei = (TextView)converView.findViewById(R.id.tv);
		    Button btKoumokuDel = (Button)converView.findViewById(R.id.btnDel);
		    Button btKoumokuRet = (Button)converView.findViewById(R.id.btnRet);
		    CheckBox checkBox = (CheckBox)converView.findViewById(R.id.checkbox);
    		if (position == 0) {
    		    // ＴＶ表示
    			tvKoumokuMei.setText("入力一覧");
    			tvKoumokuMei.setBackgroundColor(Color.BLACK);
    			tvKoumokuMei.setTextColor(Color.YELLOW);
    			tvKoumokuMei.setGravity(Gravity.CENTER);
    			tvKoumokuMei.setOnClickListener(null);

				btKoumokuDel.setText("削除");
				btKoumokuDel.setOnClickListener(new OnClickListener() {
					//position == 0
					public void onClick(View v) {
						// データ入力リストのデータを削除（後ろから削除する必要あり）
						for (int i = Koumokus.size()-1 ; i > 0 ; i--) {
							Koumoku k = Koumokus.get(i);
							int flg = k.getCheck();
							if(flg == 1){
								dataAry.remove(i-1);
							}
						}

						// 個目を変更（dataPos == dataAry.size()）としておく
						dataPos = dataAry.size();

					    // データ入力一覧画面
						// 項目リストコントール項目追加
						Koumokus = new ArrayList<Koumoku>();
						// The list is rebuilt from the shortened dataAry with fresh rows, so every
						// check mark starts cleared. dataPos was moved to the new-pair slot, which
						// stays valid after removals.
						Koumoku k = new Koumoku("");
						Koumokus.add(k);

						//データ項目追加
						for(int p = 0; p < dataAry.size(); p ++){
							String str_data1 = dataAry.get(p).get("data1");
							String str_data2 = dataAry.get(p).get("data2");
							String KoumokuMei = "No." + (p + 1);
							String hensu = "　対応する値：";
							for (int n = 0; n < KoumokuMei.length(); n++) {
								hensu = "_" + hensu;
							}
						    k = new Koumoku(KoumokuMei + "　データの値：" + str_data1 + "\n" + hensu + str_data2);
							Koumokus.add(k);
						}
						dspKoumokuIchiran();
					}
				});

				btKoumokuRet.setText("戻る");
				btKoumokuRet.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
                        dspScrnMain();
					}
				});

				checkBox.setEnabled(false);
				checkBox.setVisibility(View.INVISIBLE);
				btKoumokuDel.setEnabled(true);
				btKoumokuDel.setVisibility(View.VISIBLE);
				btKoumokuRet.setEnabled(true);
				btKoumokuRet.setVisibility(View.VISIBLE);

		    } else {
				selKoumokuNum = position;
				// ＴＶ表示
				tvKoumokuMei.setText(Koumokus.get(position).getKoumokuMei());
				tvKoumokuMei.setTextSize(14);
				tvKoumokuMei.setBackgroundColor(Color.BLACK);
				tvKoumokuMei.setTextColor(Color.WHITE);
				tvKoumokuMei.setGravity(Gravity.LEFT);		// 左寄せ

				// ＴＶに修正動作設定
				tvKoumokuMei.setOnClickListener(new OnClickListener() {
					private int pos = selKoumokuNum;
					public void onClick(View v) {
					    // Tapping a row opens that pair in the entry screen. Example: row 3 sets
					    // dataPos 2, and the counter shows 3.
					    dataPos = pos - 1;	// 個目
					    //データ入力リストを読み込み
						str_data1 = dataAry.get(dataPos).get("data1");
						str_data2 = dataAry.get(dataPos).get("data2");
					    et_data1.setText(str_data1);
					    et_data2.setText(str_data2);
						tv_datapos.setText("" + (dataPos + 1));
                        dspScrnMain();
					}
				});
				allTVs.add(tvKoumokuMei);

				// 以前のarrayに削除フラグが立っておれば、復元
				if (Koumokus.get(position).getCheck() == 1) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				checkBox.setEnabled(true);
				checkBox.setVisibility(View.VISIBLE);

					// 削除フラグ
				checkBox.setOnClickListener(new OnClickListener(){
		    		private int pos = selKoumokuNum;
		    		public void onClick(View v) {
						boolean checked;
						checked = ((CheckBox)v).isChecked();
					    // The flag is kept on the Koumoku so that a later bind of the same row
					    // restores the box. writeDataFile then rewrites the CSV named by FileName
					    // with every pair in dataAry.
					    if(checked){
							Koumokus.get(pos).setCheck(1);
					    }else{
							Koumokus.get(pos).setCheck(0);
					    }
					    writeDataFile();
		    		}
				});

				// Data rows hide their own 削除 and 戻る. Checked rows are removed from the header's
				// 削除.
				btKoumokuDel.setEnabled(false);
				btKoumokuDel.setVisibility(View.INVISIBLE);
				btKoumokuRet.setEnabled(false);
				btKoumokuRet.setVisibility(View.INVISIBLE);
    		}
    		return converView;
        }
        public void add(Koumoku k){
        	super.add(k);
        }
    }

}
