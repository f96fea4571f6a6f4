/*
 * Checks back navigation. With unsaved text, back shows a dialog: its neutral button keeps the
 * activity, and its negative button finishes the activity without saving. With no changes, back
 * finishes at once.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    @Test
    public void backAsksToSaveChangesAndFinishesWithoutThem() {
        MainActivity activity = Editor.start();
        activity.binding.editTextMain.append("draft");
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The dialog fragment is committed through the looper, so the looper must run before press
        // can find it by tag.
        Editor.idle();
        Editor.press(activity, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        Editor.idle();
        Editor.press(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        MainActivity unchanged = Editor.start();
        // No idle and no dialog are needed here, since nothing was changed.
        unchanged.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(unchanged.isFinishing());
    }
}
