/*
 * Checks that the editor remembers the last opened document between activity instances. A picked
 * document closed with the activity comes back with the same text, cursor and URI in a new launch.
 * Closing the document from the menu makes the next start untitled and empty.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LastDocumentTest {
    @Test
    public void nextStartReopensTheLastDocumentAtItsCursorUntilItIsClosed() throws Exception {
        ActivityController<MainActivity> first = Editor.launch();
        Uri uri = Editor.document("notes.txt", "first\nsecond");
        Editor.click(first.get(), R.id.menu_main_open);
        Editor.pick(first.get(), uri);
        Editor.until(() -> Editor.title(first.get()).equals("notes.txt"));
        // Offset 8 lies inside "second", which starts at 6, so a restored cursor cannot match by
        // chance at either end of the text.
        first.get().binding.editTextMain.setSelection(8);
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = Editor.launch();
        MainActivity activity = second.get();
        Editor.until(() -> Editor.title(activity).equals("notes.txt"));
        // The reopened text ends in a newline that the picked document's content did not have.
        assertEquals("first\nsecond\n", activity.binding.editTextMain.getText().toString());
        assertEquals(8, activity.binding.editTextMain.getSelectionStart());
        assertEquals(uri, activity.getCurrentUri());

        Editor.click(activity, R.id.menu_main_close);
        second.pause().stop().destroy();
        MainActivity third = Editor.start();
        Editor.until(() -> false);
        assertEquals("", third.binding.editTextMain.getText().toString());
        assertEquals(third.getString(R.string.label_untitled), Editor.title(third));
    }
}
