/*
 * Checks the find bar. The find item shows the toolbar with its search field focused. A query
 * marks every case-insensitive match with a background span, and the current match also gets a red
 * one. Next and previous step between matches and stop at the ends. Repeated Enter moves on only
 * once. Cancel, or a second find, hides the bar and removes every span.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Editable;
import android.text.style.BackgroundColorSpan;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindTest {
    private static BackgroundColorSpan[] spans(Editable text) {
        return text.getSpans(0, text.length(), BackgroundColorSpan.class);
    }

    /**
     * Start offset of the red span, which marks the current match, or -1 when none is marked.
     */
    private static int current(Editable text) {
        for (BackgroundColorSpan span : spans(text)) {
            if (span.getBackgroundColor() == Color.RED) {
                return text.getSpanStart(span);
            }
        }
        return -1;
    }

    /**
     * Runs an item of the find toolbar's own menu, which Editor.click does not reach because it
     * works on the action bar.
     */
    private static void tool(Toolbar toolbar, int id) {
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().findItem(id), 0);
        Editor.idle();
    }

    @Test
    public void findHighlightsMatchesAndMovesBetweenThem() throws Exception {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        Toolbar toolbar = activity.binding.toolbarFind;
        edit.setText("Cat cat\ncAT dog");
        // The cursor at 2, inside the first "Cat", decides which match becomes current.
        edit.setSelection(2);

        Editor.click(activity, R.id.menu_main_find);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        SearchView search = toolbar.findViewById(R.id.menu_find_searchview);
        assertTrue(search.hasFocus());

        search.setQuery("cat", false);
        Editable text = edit.getText();
        assertEquals(4, spans(text).length); // three matches and the current one
        // With the cursor at 2, the next match is the "cat" at 4, and the cursor moves there too.
        assertEquals(4, current(text));
        assertEquals(4, edit.getSelectionStart());

        tool(toolbar, R.id.menu_find_next);
        assertEquals(8, current(text));
        tool(toolbar, R.id.menu_find_next);
        // Next on the last match, at 8, stays there, so stepping does not wrap.
        assertEquals(8, current(text));
        tool(toolbar, R.id.menu_find_prev);
        assertEquals(4, current(text));
        tool(toolbar, R.id.menu_find_prev);
        // Previous reaches "Cat" at 0, which shows that matching ignores case.
        assertEquals(0, current(text));

        // Enter in the field moves on once, however often it is pressed within 500 ms.
        search.setQuery("cat", true);
        search.setQuery("cat", true);
        // Two submits in a row move from 0 only to 4, not on to 8.
        assertEquals(4, current(text));

        tool(toolbar, R.id.menu_find_cancel);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(0, spans(text).length);
        tool(toolbar, R.id.menu_find_next);
        // With the bar closed, next leaves the cursor on the last current match at 4.
        assertEquals(4, edit.getSelectionStart());

        Editor.click(activity, R.id.menu_main_find);
        search.setQuery("dog", false);
        // A second find while the bar is open closes it and clears the "dog" highlight as well.
        Editor.click(activity, R.id.menu_main_find);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(0, spans(text).length);
    }
}
