/*
 * Checks what the editor draws. Only lines that start after a newline get a gutter number. The
 * cursor's line gets a light grey highlight. A line that ends in a newline gets a return mark
 * after its text. The show-line-numbers item toggles the gutter. The test draws the view into
 * bitmaps and counts non-background pixels to tell what was painted.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {
    /**
     * Renders the whole view into a fresh ARGB bitmap of the view's size.
     */
    private static Bitmap draw(MyEditText edit) {
        Bitmap bitmap = Bitmap.createBitmap(edit.getWidth(), edit.getHeight(), Bitmap.Config.ARGB_8888);
        edit.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Counts the pixels in the rectangle that are not of the background colour. */
    private static int drawn(Bitmap bitmap, int background, int left, int top, int right, int bottom) {
        int count = 0;
        // right and bottom are exclusive, so the scan covers (right - left) by (bottom - top)
        // pixels.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                count += bitmap.getPixel(x, y) != background ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void typedLinesGetNumbersHighlightAndReturnMarks() {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        edit.requestFocus();
        Editor.key(activity, KeyEvent.KEYCODE_A, 0);
        Editor.key(activity, KeyEvent.KEYCODE_B, 0);
        Editor.key(activity, KeyEvent.KEYCODE_ENTER, 0);
        assertEquals("ab\n", edit.getText().toString());
        // The 200 pairs of "x " do not fit one row, so the second logical line wraps over several
        // display lines before "cd".
        edit.append("x ".repeat(200) + "\ncd");
        Editor.idle();

        draw(edit); // the frame that lays out the new lines
        Bitmap bitmap = draw(edit);
        Layout layout = edit.getLayout();
        int last = layout.getLineCount() - 1;
        // lineNumbers is indexed by display line: "ab" is 1, and the long line that follows it is
        // 2.
        assertEquals(1, edit.lineNumbers.get(0));
        assertEquals(2, edit.lineNumbers.get(1));
        assertEquals(0, edit.lineNumbers.get(2)); // a wrapped line has no number
        // "cd" is the third logical line, but it sits on the last display line, after every
        // wrapped row.
        assertEquals(3, edit.lineNumbers.get(last));
        // A line break in place of the space at a wrap keeps the line count and numbers the line.
        edit.getText().replace(layout.getLineStart(2) - 1, layout.getLineStart(2), "\n");
        draw(edit);
        assertEquals(last, layout.getLineCount() - 1);
        assertEquals(3, edit.lineNumbers.get(2));
        assertEquals(4, edit.lineNumbers.get(last));

        // The cursor's line is highlighted, the others are not.
        Rect first = new Rect();
        Rect cursor = new Rect();
        edit.getLineBounds(0, first);
        edit.getLineBounds(last, cursor);
        // The rightmost column inside the line bounds, well past the short texts, shows only the
        // line's background.
        int right = cursor.right - 1;
        // The bitmap was drawn before the replace, with the cursor on the last line.
        assertEquals(Color.LTGRAY, bitmap.getPixel(right, cursor.centerY()));
        assertEquals(Color.WHITE, bitmap.getPixel(right, first.centerY()));

        // "ab" ends in a newline and gets its mark right after the text; "cd" does not.
        int mark = (int) edit.getPaint().measureText("ab") + edit.getPaddingLeft();
        int cd = (int) edit.getPaint().measureText("cd") + edit.getPaddingLeft();
        int markWidth = (int) edit.lineNumberPaint.measureText("⏎");
        assertTrue(drawn(bitmap, Color.WHITE, mark, first.top, mark + markWidth, first.bottom) > 0);
        // From one pixel right of "cd" to one mark width, nothing but highlight grey is drawn, so
        // that line has no mark.
        assertEquals(0, drawn(bitmap, Color.LTGRAY, cd + 1, cursor.top, cd + markWidth, cursor.bottom));

        Editor.click(activity, R.id.menu_main_show_line_numbers);
        assertFalse(edit.getShowLineNumbers());
        // With numbers hidden, the left padding shrinks to the right padding's width, and nothing
        // but white is drawn inside it.
        assertEquals(edit.getPaddingRight(), edit.getPaddingLeft());
        assertEquals(0, drawn(draw(edit), Color.WHITE, 0, 0, edit.getPaddingLeft(), edit.getHeight()));
        Editor.click(activity, R.id.menu_main_show_line_numbers);
        assertTrue(edit.getShowLineNumbers());
        // With numbers shown, the gutter is one digit width for each gutter digit.
        assertEquals(edit.digitWidth * edit.gutterDigits, edit.getPaddingLeft());
    }
}
