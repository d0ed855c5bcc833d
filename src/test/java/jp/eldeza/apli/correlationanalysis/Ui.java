/*
 * Test helpers that find views the way a user sees them. They walk the whole window tree, keep
 * only shown views of a given type, and match text exactly. After each click they drain the main
 * looper so posted work finishes before the next check. The keypad helpers turn ASCII digits and
 * signs into the app's full-width button labels.
 */
package jp.eldeza.apli.correlationanalysis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/** Finds and clicks the views on screen as a user sees them. */
final class Ui {
    static <T extends View> List<T> all(Activity a, Class<T> type) {
        // Idling first applies pending layout and posted actions before any views are read.
        idle();
        List<T> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // isShown is false when the view or any of its ancestors is hidden, so views on inactive
        // screens are skipped. The walk is depth-first, and field() relies on that order.
        if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    static TextView text(Activity a, String text) {
        for (TextView v : all(a, TextView.class)) {
            if (v.getText().toString().equals(text)) return v;
        }
        // text() returns the first match in tree order; if nothing matches, it fails here.
        throw new AssertionError("no view shows " + text);
    }

    static void click(Activity a, String text) {
        text(a, text).performClick();
        idle();
    }

    /** The main screen's fields: 0 data name, 1 データの値, 2 対応する値. */
    static EditText field(Activity a, int i) {
        return all(a, EditText.class).get(i);
    }

    /** Types each character on the keypad. */
    static void type(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Maps '-' to '－', '.' to '．' and each digit by offset, so '7' becomes '７', then adds
            // a space on each side. Any other character gives a label no view shows, so text()
            // fails.
            click(a, " " + (char) (c == '-' ? '－' : c == '.' ? '．' : c - '0' + '０') + " ");
        }
    }

    /** Types a pair into the two value fields, focusing each, and presses 登録. */
    static void enter(Activity a, String x, String y) {
        // Focus decides which field receives the keypad input.
        field(a, 1).requestFocus();
        type(a, x);
        field(a, 2).requestFocus();
        type(a, y);
        click(a, "登録");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
