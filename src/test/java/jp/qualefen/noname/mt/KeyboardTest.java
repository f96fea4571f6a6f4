/*
 * Checks key handling in the editor. Plain keys type, Ctrl+Z undoes and Ctrl+F opens find. Ctrl+G
 * and Ctrl+Shift+G step to the next and previous match, and the default Alt+Meta+0 shortcut moves
 * the cursor to the top.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * Sets both the general flag and the left-side flag, as a real left Ctrl key does; SHIFT is
     * built the same way.
     */
    private static final int CTRL = KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON;
    private static final int SHIFT = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;

    @Test
    public void mappedKeysRunTheirCommandsAndOthersType() {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        edit.requestFocus();
        Editor.key(activity, KeyEvent.KEYCODE_C, 0);
        Editor.key(activity, KeyEvent.KEYCODE_A, 0);
        assertEquals("ca", edit.getText().toString());
        Editor.key(activity, KeyEvent.KEYCODE_Z, CTRL);
        // Undo removes only the last typed character.
        assertEquals("c", edit.getText().toString());

        edit.setText("cat cat cat");
        Editor.key(activity, KeyEvent.KEYCODE_F, CTRL);
        SearchView search = activity.binding.toolbarFind.findViewById(R.id.menu_find_searchview);
        search.setQuery("cat", false);
        assertEquals(4, edit.getSelectionStart());
        Editor.key(activity, KeyEvent.KEYCODE_G, CTRL);
        // Ctrl+G steps from the match at 4 to the one at 8.
        assertEquals(8, edit.getSelectionStart());
        Editor.key(activity, KeyEvent.KEYCODE_G, CTRL | SHIFT);
        // Adding Shift steps back from 8 to 4.
        assertEquals(4, edit.getSelectionStart());
        // Alt and meta take the bits 2 and 8: the default 122 is Alt+Meta+0, Top.
        Editor.key(activity, KeyEvent.KEYCODE_0, KeyEvent.META_ALT_ON | KeyEvent.META_META_ON);
        // Top puts the cursor at offset 0.
        assertEquals(0, edit.getSelectionStart());
    }
}
