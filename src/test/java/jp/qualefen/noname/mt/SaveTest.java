/*
 * Follows Save on an untitled buffer through the create-document picker, then Save and Save as on
 * the picked document. Along the way it checks the written content, the title and whether the Save
 * item is enabled.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Test
    public void saveWithoutDocumentGoesToSaveAsThenSavesToThatDocument() throws Exception {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        edit.getText().insert(0, "notes\nmore");
        // The target already holds longer text, so reading back exactly the new text proves the
        // write replaced it rather than overwriting only its start.
        Uri uri = Editor.document("out.txt", "an older and longer text");

        Editor.click(activity, R.id.menu_main_save);
        Intent request = Editor.pick(activity, uri);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        // The suggested name here is the buffer's first line, notes, with .txt appended.
        assertEquals("notes.txt", request.getStringExtra(Intent.EXTRA_TITLE));
        Editor.until(() -> Editor.title(activity).equals("out.txt"));
        assertEquals("notes\nmore", Editor.read(uri));
        assertEquals("out.txt", Editor.title(activity));
        // Save turns off once the buffer matches what was written.
        assertFalse(Editor.enabled(activity, R.id.menu_main_save));

        // With a current document, Save writes to it, truncated, and asks for nothing.
        edit.getText().delete(0, 6);
        Editor.click(activity, R.id.menu_main_save);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Save turning off marks the write as finished before the document is read back.
        Editor.until(() -> !Editor.enabled(activity, R.id.menu_main_save));
        assertEquals("more", Editor.read(uri));

        // Save as suggests the current document's name.
        Editor.click(activity, R.id.menu_main_save_as);
        assertEquals("out.txt", Editor.pick(activity, uri).getStringExtra(Intent.EXTRA_TITLE));
    }
}
