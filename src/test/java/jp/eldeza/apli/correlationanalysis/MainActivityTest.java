/*
 * Checks MainActivity's entry screen: the labels and keypad it starts with, typing and registering
 * pairs, paging between positions, clearing all data, the analysis text drawn on the graph, saving
 * to CSV, and the lifecycle and permission callbacks. Values are typed through the full-width
 * on-screen keypad via Ui. Each position check reads the position label together with the two
 * value fields. Analysis output is captured with a Canvas subclass that records drawn strings
 * instead of rendering them.
 */
package jp.eldeza.apli.correlationanalysis;

import static jp.eldeza.apli.correlationanalysis.Ui.all;
import static jp.eldeza.apli.correlationanalysis.Ui.click;
import static jp.eldeza.apli.correlationanalysis.Ui.enter;
import static jp.eldeza.apli.correlationanalysis.Ui.field;
import static jp.eldeza.apli.correlationanalysis.Ui.text;
import static jp.eldeza.apli.correlationanalysis.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.WindowManager;
import android.widget.EditText;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The controller is kept so that hostCallbacks can pause the activity later.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity a = controller.get();

    private void assertShown(String pos, String x, String y) {
        // text() throws when no view shows the label, so this one call checks the position and
        // then both field values.
        text(a, pos);
        assertEquals(x, field(a, 1).getText().toString());
        assertEquals(y, field(a, 2).getText().toString());
    }

    @Test
    public void start() {
        // Keypad labels use full-width characters with a space on each side, which is the form
        // Ui.type clicks.
        for (String s : new String[] {"データ名：", "1", "個目", "←", "→", "データの値：", "対応する値：", "ＡＣ",
                " １ ", " ２ ", " ３ ", " ４ ", " ５ ", " ６ ", " ７ ", " ８ ", " ９ ", " ０ ", " ． ", " － ",
                "入力一覧", "CSV保存", "CSV読込", "登録", "解 析"}) {
            text(a, s);
        }
        // There must be exactly three fields, because Ui.field addresses them as 0, 1 and 2.
        assertEquals(3, all(a, EditText.class).size());
    }

    @Test
    public void keypadEntryAndRegister() {
        // Registering a pair moves to the next position, which starts empty.
        enter(a, "12", "-3.5");
        assertShown("2", "", "");
        assertTrue(text(a, "←").isEnabled());

        // The keypad accepts "1.2.3", but registering rejects it; the position and the typed text
        // both stay.
        type(a, "1.2.3");
        click(a, "登録");
        assertEquals("「データの値」が数値ではありません", ShadowToast.getTextOfLatestToast());
        assertShown("2", "1.2.3", "");

        click(a, "Ｃ");
        assertShown("2", "", "");
        // Registering with only the first value stays at position 2 and keeps 4; the next typed
        // digit goes into the second field, and registering then moves on to 3.
        type(a, "4");
        click(a, "登録");
        assertShown("2", "4", "");
        type(a, "6");
        click(a, "登録");
        assertShown("3", "", "");

        click(a, "←");
        click(a, "←");
        assertShown("1", "12", "-3.5");
        type(a, "7");
        click(a, "登録");
        assertShown("2", "4", "6");
        click(a, "←");
        assertShown("1", "712", "-3.5");
    }

    @Test
    public void paging() {
        enter(a, "1", "2");
        enter(a, "3", "4");
        // → is disabled on the empty slot after the last pair, and ← is disabled at position 1.
        assertFalse(text(a, "→").isEnabled());
        click(a, "←");
        assertShown("2", "3", "4");
        click(a, "←");
        assertShown("1", "1", "2");
        assertFalse(text(a, "←").isEnabled());
        assertTrue(text(a, "→").isEnabled());
        click(a, "→");
        click(a, "→");
        assertShown("3", "", "");
        assertFalse(text(a, "→").isEnabled());
    }

    @Test
    public void allClear() {
        field(a, 0).setText("abc");
        enter(a, "1", "2");
        click(a, "ＡＣ");
        // This confirms the ＡＣ dialog; idling runs the clearing before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertShown("1", "", "");
        assertEquals("", field(a, 0).getText().toString());
        click(a, "解 析");
        // After clearing there is no data left to analyse.
        assertEquals("入力データがありません", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the analysis screen, then redraws the graph onto a Canvas whose drawText only records
     * the strings. This lets the test check result texts without reading pixels.
     */
    private List<String> analyse() {
        click(a, "解 析");
        MainView graph = all(a, MainView.class).get(0);
        List<String> drawn = new ArrayList<>();
        graph.drawGraph(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint p) {
                drawn.add(s);
            }
        });
        return drawn;
    }

    @Test
    public void analyseShowsCorrelationAndRegression() {
        click(a, "解 析");
        assertEquals("入力データがありません", ShadowToast.getTextOfLatestToast());
        enter(a, "1", "2");
        click(a, "解 析");
        // A single pair is not enough data for analysis.
        assertEquals("入力データが足りません", ShadowToast.getTextOfLatestToast());
        enter(a, "2", "4");
        enter(a, "3", "7");

        List<String> drawn = analyse();
        // For (1,2),(2,4),(3,7): Sxy=5, Sxx=2 and Syy=114/9, so r=5/√(2·114/9)≈0.99340 and the
        // slope is 2.5. The intercept is 13/3−2.5·2=−2/3, shown as -0.67 after "+ ".
        assertTrue(drawn.toString(), drawn.containsAll(List.of("相関係数：0.9933993", "＝＞強い相関", "単回帰式： y = 2.5 x + -0.67")));

        click(a, "戻る");
        // Back returns to position 4, the empty slot after the three pairs.
        assertShown("4", "", "");
    }

    @Test
    public void analyseNegativeCorrelation() {
        enter(a, "1", "5");
        enter(a, "2", "2");
        enter(a, "3", "1");
        List<String> drawn = analyse();
        // For (1,5),(2,2),(3,1): Sxy=−4, Sxx=2 and Syy=78/9, so r≈−0.96077 and the slope is −2.
        // The intercept is 8/3+4=20/3, shown as 6.67.
        assertTrue(drawn.toString(), drawn.containsAll(List.of("相関係数：-0.96076894", "＝＞強い負の相関", "単回帰式： y = -2.0 x + 6.67")));
    }

    @Test
    public void saveCsv() throws Exception {
        click(a, "CSV保存");
        assertEquals("入力データがありません", ShadowToast.getTextOfLatestToast());
        enter(a, "1", "2");
        enter(a, "3.5", "-4");
        click(a, "CSV保存");
        // Saving needs a data name as well as data.
        assertEquals("データ名が設定されてません", ShadowToast.getTextOfLatestToast());

        field(a, 0).setText("abc");
        click(a, "CSV保存");
        click(a, "保　存");
        assertEquals("保存しました", ShadowToast.getTextOfLatestToast());
        File csv = new File(a.getExternalFilesDir(null), "CorrelationAnalysis/abc.csv");
        // Values are saved exactly as typed, one comma-separated pair per line, each ending with a
        // newline.
        assertEquals("1,2\n3.5,-4\n", new String(Files.readAllBytes(csv.toPath()), "UTF-8"));
        text(a, "データ名：");
    }

    @Test
    public void hostCallbacks() {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The keep-screen-on flag is set while the activity runs and cleared once it pauses.
        assertTrue((a.getWindow().getAttributes().flags & keepOn) != 0);
        // A granted result for this request code leaves the activity running. A denial, or any
        // other request code, finishes it.
        a.onRequestPermissionsResult(1000, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(a.isFinishing());
        controller.pause();
        assertTrue(a.isFinishing());
        assertEquals(0, a.getWindow().getAttributes().flags & keepOn);

        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        denied.onRequestPermissionsResult(1000, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertTrue(other.isFinishing());
    }
}
