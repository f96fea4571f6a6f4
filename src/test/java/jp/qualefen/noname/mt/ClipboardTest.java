/*
 * Checks that the main menu's copy, cut, paste and cut-line items move text through the system
 * ClipboardManager, tracing one buffer from "ab\ncd" down to empty text.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    @Test
    public void cutCopyPasteAndCutLineGoThroughTheSystemClipboard() {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        edit.setText("ab\ncd");

        edit.setSelection(0, 2);
        // Copy puts the selected "ab" on the clipboard and leaves the text as it was.
        Editor.click(activity, R.id.menu_main_copy);
        assertEquals("ab", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ab\ncd", edit.getText().toString());
        // Cut, with the same selection still in place, removes "ab" and leaves "\ncd".
        Editor.click(activity, R.id.menu_main_cut);
        assertEquals("\ncd", edit.getText().toString());

        edit.setSelection(3);
        // Paste inserts the clipboard's "ab" at offset 3, the end of the text.
        Editor.click(activity, R.id.menu_main_paste);
        assertEquals("\ncdab", edit.getText().toString());

        // The last line has no newline to take; any other line's goes with it.
        edit.setSelection(2);
        // Offset 2 lies in the last line "cdab", so cut-line takes those four characters and the
        // text keeps its lone newline.
        Editor.click(activity, R.id.menu_main_cut_line);
        assertEquals("\n", edit.getText().toString());
        assertEquals("cdab", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        edit.setSelection(0);
        // At offset 0 the cursor is on the first line, which is empty and not the last, so its
        // newline is cut and becomes the clipboard text.
        Editor.click(activity, R.id.menu_main_cut_line);
        assertEquals("", edit.getText().toString());
        assertEquals("\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
