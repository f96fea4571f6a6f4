/*
 * Checks the close menu item on an opened, edited document. The neutral answer keeps the text. The
 * negative answer discards the text and leaves an untitled, empty buffer with undo disabled and no
 * current Uri.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseTest {
    @Test
    public void closeAsksToSaveThenLeavesAnEmptyUntitledEditor() throws Exception {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        Editor.click(activity, R.id.menu_main_open);
        Editor.pick(activity, Editor.document("notes.txt", "kept"));
        // Opening completes on a background dispatcher, so the test polls until the title shows
        // the picked file's name.
        Editor.until(() -> Editor.title(activity).equals("notes.txt"));
        edit.getText().append(" changed");

        Editor.click(activity, R.id.menu_main_close);
        Editor.press(activity, DialogInterface.BUTTON_NEUTRAL);
        // The loaded text ends in a newline that the file lacks, so the appended text follows it.
        assertEquals("kept\n changed", edit.getText().toString());

        Editor.click(activity, R.id.menu_main_close);
        Editor.press(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", edit.getText().toString());
        assertEquals(activity.getString(R.string.label_untitled), Editor.title(activity));
        // Undo being disabled shows that the edit history went with the text.
        assertFalse(Editor.enabled(activity, R.id.menu_main_undo));
        assertEquals(null, activity.getCurrentUri());
    }
}
