/*
 * Steps through a short edit history with undo and redo menu clicks. After each step it checks the
 * text and whether undo, redo and save are enabled.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest {
    @Test
    public void undoAndRedoReplayTheHistoryAndDriveTheMenu() {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        assertFalse(Editor.enabled(activity, R.id.menu_main_undo));
        assertFalse(Editor.enabled(activity, R.id.menu_main_save));

        edit.getText().insert(0, "hello");
        assertTrue(Editor.enabled(activity, R.id.menu_main_undo));
        assertTrue(Editor.enabled(activity, R.id.menu_main_save));
        assertFalse(Editor.enabled(activity, R.id.menu_main_redo));
        // The replace is a separate history step, so two undos are needed to get back to empty.
        edit.getText().replace(0, 5, "bye");

        Editor.click(activity, R.id.menu_main_undo);
        assertEquals("hello", edit.getText().toString());
        assertTrue(Editor.enabled(activity, R.id.menu_main_redo));
        Editor.click(activity, R.id.menu_main_undo);
        assertEquals("", edit.getText().toString());
        assertFalse(Editor.enabled(activity, R.id.menu_main_undo));

        Editor.click(activity, R.id.menu_main_redo);
        // Two redos replay both steps, first hello and then bye, after which redo is disabled.
        Editor.click(activity, R.id.menu_main_redo);
        assertEquals("bye", edit.getText().toString());
        assertFalse(Editor.enabled(activity, R.id.menu_main_redo));

        // A new edit after an undo drops what could have been redone.
        Editor.click(activity, R.id.menu_main_undo);
        edit.append("!");
        // Redo does nothing here because the append dropped the undone bye step. The text stays
        // hello!, and the following undo removes only the append.
        Editor.click(activity, R.id.menu_main_redo);
        assertEquals("hello!", edit.getText().toString());
        Editor.click(activity, R.id.menu_main_undo);
        assertEquals("hello", edit.getText().toString());
    }
}
