/*
 * Drives the four cursor-move menu items on a three-line text and checks the offset each one
 * leaves.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveTest {
    @Test
    public void menuMovesTheCursorToLineEdgesAndTextEdges() {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        edit.setText("ab\ncd\nef");
        // Offset 4 sits between c and d on the middle line. Line beginning is therefore 3, line
        // end is 5 (just before the second newline), and bottom is the length, 8.
        edit.setSelection(4);
        Editor.click(activity, R.id.menu_main_line_beginning);
        assertEquals(3, edit.getSelectionStart());
        Editor.click(activity, R.id.menu_main_line_end);
        assertEquals(5, edit.getSelectionStart());
        Editor.click(activity, R.id.menu_main_top);
        assertEquals(0, edit.getSelectionStart());
        Editor.click(activity, R.id.menu_main_bottom);
        assertEquals(8, edit.getSelectionStart());
    }
}
