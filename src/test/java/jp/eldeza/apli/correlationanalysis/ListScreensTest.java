/*
 * Drives the app's list screens through Robolectric: the list of entered pairs with its tick boxes
 * and delete button, the CSV file list for loading and deleting files, and the two menu web pages.
 * Before each test, two CSV files are written into the CorrelationAnalysis folder under the
 * activity's external files: one well-formed and one whose second row is short. Screens are
 * reached and checked only through the Ui helpers. Those helpers find views by the text they show,
 * so a test fails with an AssertionError whenever an expected label is not on screen.
 */
package jp.eldeza.apli.correlationanalysis;

import static jp.eldeza.apli.correlationanalysis.Ui.all;
import static jp.eldeza.apli.correlationanalysis.Ui.click;
import static jp.eldeza.apli.correlationanalysis.Ui.enter;
import static jp.eldeza.apli.correlationanalysis.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly set-up
     * activity and no screen state carries over.
     */
    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    private File dir;

    @Before
    public void csvFiles() throws Exception {
        // MainActivityTest's save check reads its file from this same folder, so the file list
        // shows what saving writes.
        dir = new File(a.getExternalFilesDir(null), "CorrelationAnalysis");
        dir.mkdirs();
        Files.write(new File(dir, "ab.csv").toPath(), "1,2\n3,5\n".getBytes("UTF-8"));
        // The second row holds only one value, so loading this file must fail; loadCsv and
        // deleteCsv rely on it.
        Files.write(new File(dir, "bad.csv").toPath(), "1,2\n3\n".getBytes("UTF-8"));
    }

    private String field(int i) {
        return Ui.field(a, i).getText().toString();
    }

    private static String row(int no, String x, String y) {
        // The separators are a full-width space and literal underscores, and they must match the
        // app's row text exactly, because text() compares with equals.
        return "No." + no + "　データの値：" + x + "\n____　対応する値：" + y;
    }

    @Test
    public void dataList() throws Exception {
        // With nothing registered, the list does not open and only a toast appears.
        click(a, "入力一覧");
        assertEquals("入力データがありません", ShadowToast.getTextOfLatestToast());
        // The data name decides the file the list writes, here list.csv.
        Ui.field(a, 0).setText("list");
        enter(a, "1", "2");
        enter(a, "3", "4");
        enter(a, "5", "6");

        click(a, "入力一覧");
        text(a, "入力一覧");
        // Clicking a row returns to the main screen at that pair; row 2 gives position "2" with 3
        // and 4 in the fields.
        click(a, row(2, "3", "4"));
        text(a, "2");
        assertEquals("3", field(1));
        assertEquals("4", field(2));

        click(a, "入力一覧");
        List<CheckBox> ticks = all(a, CheckBox.class);
        assertEquals(3, ticks.size());
        // By the time the file is read, list.csv holds all three pairs, even though rows are
        // ticked and none are deleted yet.
        ticks.get(0).performClick();
        ticks.get(2).performClick();
        String written = new String(Files.readAllBytes(new File(dir, "list.csv").toPath()), "UTF-8");
        assertEquals("1,2\n3,4\n5,6\n", written);
        // Deleting removes the ticked rows, leaving only 3,4, which is renumbered No.1.
        click(a, "削除");
        assertEquals(1, all(a, CheckBox.class).size());
        text(a, row(1, "3", "4"));
        // Back lands on position 2, the empty slot after the one remaining pair, so the value
        // field is blank.
        click(a, "戻る");
        text(a, "2");
        assertEquals("", field(1));
    }

    @Test
    public void loadCsv() throws Exception {
        // A header row is not numeric, so this file must fail to load just like bad.csv.
        Files.write(new File(dir, "head.csv").toPath(), "x,y\n1,2\n".getBytes("UTF-8"));
        // This pair is registered before loading so the test can show that a failed load leaves
        // the existing data in place.
        enter(a, "7", "8");
        click(a, "CSV読込");
        // The file list shows each name with two leading spaces.
        for (String name : new String[] {"  head.csv", "  bad.csv"}) {
            click(a, name);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ファイル読み込みに失敗しました"));
            // The toast is reset so the next loop pass checks its own message and not a leftover
            // one.
            ShadowToast.reset();
        }
        click(a, "戻る");
        text(a, "2");
        // After the failed loads the screen sits at position 2; stepping back shows 7 and 8 still
        // there.
        click(a, "←");
        assertEquals("7", field(1));
        assertEquals("8", field(2));

        click(a, "CSV読込");
        click(a, "  ab.csv");
        // Loading sets the data name to the file name without .csv and shows the first pair at
        // position 1.
        assertEquals("ab", field(0));
        text(a, "1");
        assertEquals("1", field(1));
        assertEquals("2", field(2));
        // → steps to the file's second row, which is 3 and 5.
        click(a, "→");
        assertEquals("3", field(1));
        assertEquals("5", field(2));
    }

    @Test
    public void loadCsvAfterMorePairsStartsAtFirstPair() {
        enter(a, "7", "8");
        enter(a, "9", "1");
        enter(a, "2", "3");
        click(a, "CSV読込");
        click(a, "  ab.csv");
        // Null means that no toast was shown at any point in this test.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Although three pairs were entered first, loading starts at position 1 with the file's
        // first pair.
        text(a, "1");
        assertEquals("1", field(1));
        assertEquals("2", field(2));
    }

    @Test
    public void deleteCsv() {
        click(a, "CSV読込");
        TextView name = text(a, "  bad.csv");
        ((View) name.getParent()).findViewById(R.id.btnFileDel).performClick();
        Ui.idle();
        // This confirms the dialog; idling afterwards lets the deletion and the list refresh run
        // before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertFalse(new File(dir, "bad.csv").exists());
        assertTrue(new File(dir, "ab.csv").exists());
        text(a, "  ab.csv");
        for (TextView v : all(a, TextView.class)) assertFalse(v.getText().toString().equals("  bad.csv"));
    }

    @Test
    public void scrolledFileListRows() throws Exception {
        // Thirty extra files make the list longer than the screen, so it can scroll.
        for (int i = 10; i < 40; i++) Files.write(new File(dir, "f" + i + ".csv").toPath(), "1,2\n".getBytes("UTF-8"));
        click(a, "CSV読込");
        ListView list = all(a, ListView.class).get(0);
        list.scrollListBy(200);
        // After scrolling, every visible row still shows its delete button, including rows that
        // come into view.
        for (int i = 0; i < list.getChildCount(); i++) assertTrue(list.getChildAt(i).findViewById(R.id.btnFileDel).isShown());
        list.scrollListBy(-200);
        // Back at the top, the first row shows the btnFileMake button.
        assertTrue(list.getChildAt(0).findViewById(R.id.btnFileMake).isShown());
        // Clicking the list's heading must leave the screen unchanged.
        click(a, "《CSVファイル一覧》");
        text(a, "《CSVファイル一覧》");
    }

    @Test
    public void menuWebPages() {
        // Each of these menu items loads a page into the webview; the first page has JavaScript
        // off and the second has it on.
        shadowOf(a).clickMenuItem(1);
        WebView web = a.findViewById(R.id.webview);
        assertEquals("https://apli.samplesoft.example/android_appli/ex/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());

        shadowOf(a).clickMenuItem(2);
        web = a.findViewById(R.id.webview);
        assertEquals("https://apli.samplesoft.example/home/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
