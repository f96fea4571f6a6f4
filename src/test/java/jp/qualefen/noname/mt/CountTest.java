/*
 * Checks the count menu item. For "ab\ncd\n" the dialog reports 6 characters and 3 lines, and its
 * positive button dismisses the dialog.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountTest {
    @Test
    public void countShowsCharactersAndLinesUntilOk() {
        MainActivity activity = Editor.start();
        activity.binding.editTextMain.setText("ab\ncd\n");
        Editor.click(activity, R.id.menu_main_count);

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        // The six characters include both newlines, and the trailing newline opens a third, empty
        // line.
        assertEquals(activity.getString(R.string.message_count, 6, 3), message.getText().toString());
        Editor.press(activity, DialogInterface.BUTTON_POSITIVE);
        // No fragment left under "dialog" after the press shows that the dialog was removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
