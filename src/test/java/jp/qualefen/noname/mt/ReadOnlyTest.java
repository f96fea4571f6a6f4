/*
 * Toggles the read-only menu item twice and checks the title prefix, focusability and whether a
 * typed key reaches the text.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadOnlyTest {
    @Test
    public void readOnlyMarksTheTitleAndStopsEditingUntilUnchecked() {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        edit.requestFocus();
        Editor.click(activity, R.id.menu_main_read_only);
        assertEquals("(RO) " + activity.getString(R.string.label_untitled), Editor.title(activity));
        assertFalse(edit.isFocusable());
        // The view had focus before the toggle, so the empty text shows that read-only mode, not a
        // lack of focus, kept the key out.
        Editor.key(activity, KeyEvent.KEYCODE_A, 0);
        assertEquals("", edit.getText().toString());

        Editor.click(activity, R.id.menu_main_read_only);
        assertEquals(activity.getString(R.string.label_untitled), Editor.title(activity));
        // Focus is requested again because the view was unfocusable while read-only.
        edit.requestFocus();
        Editor.key(activity, KeyEvent.KEYCODE_A, 0);
        assertEquals("a", edit.getText().toString());
    }
}
