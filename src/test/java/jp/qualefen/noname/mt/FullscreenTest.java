/*
 * Checks the fullscreen menu item. It hides the system bars with swipe-to-show behaviour and
 * stores true under prefkey_fullscreen. A newly started activity then comes up with the bars
 * hidden and the item checked. A second click shows the bars and stores false.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InsetsController;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {
    /**
     * Runs posted work, then reads the visibility that the window requested from its
     * InsetsController; the result is true only when every system bar type is requested visible.
     */
    private static boolean barsShown(MainActivity activity) {
        Editor.idle();
        int visible = ((InsetsController) activity.getWindow().getInsetsController()).getRequestedVisibleTypes();
        return (visible & WindowInsets.Type.systemBars()) == WindowInsets.Type.systemBars();
    }

    @Test
    public void fullScreenHidesTheSystemBarsAndIsStoredForTheNextStart() {
        MainActivity activity = Editor.start();
        String key = activity.getString(R.string.prefkey_fullscreen);
        assertTrue(barsShown(activity));
        Editor.click(activity, R.id.menu_main_fullscreen);
        assertFalse(barsShown(activity));
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                activity.getWindow().getInsetsController().getSystemBarsBehavior());
        // The default here is false, so true can only come from the stored value.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, false));

        MainActivity next = Editor.start();
        assertFalse(barsShown(next));
        assertTrue(Editor.menu(next).findItem(R.id.menu_main_fullscreen).isChecked());
        Editor.click(next, R.id.menu_main_fullscreen);
        assertTrue(barsShown(next));
        // The default here is true, so false shows that false was written, not that the key was
        // removed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(next).getBoolean(key, true));
    }
}
