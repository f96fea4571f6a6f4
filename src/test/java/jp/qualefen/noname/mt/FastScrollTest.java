/*
 * Checks the editor's FastScroller. A scroll shows the thumb (state 1). A press on the thumb
 * starts a drag (state 2), which moves the thumb and puts the cursor at the start of the matching
 * line. Release returns to state 1, then state 3 after a second, then state 0 after a further
 * draw. On a very tall text scrolled to its end, the thumb sits at the bottom of the track.
 */
package jp.qualefen.noname.mt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;

import app.shortcut.FastScroller;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastScrollTest {
    /**
     * Sends a single-pointer event at (x, y) with both event times 0, then recycles it.
     */
    private static void touch(MyEditText edit, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        edit.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void thumbShowsOnScrollMovesTheCursorByDragAndFades() {
        MainActivity activity = Editor.start();
        MyEditText edit = activity.binding.editTextMain;
        edit.setText("line\n".repeat(300));
        edit.setSelection(0);
        Editor.idle();
        // scrollerLazy is a Kotlin Lazy; getValue creates the scroller on first use.
        FastScroller scroller = (FastScroller) edit.scrollerLazy.getValue();

        edit.scrollTo(0, 500);
        // The scroll alone shows the thumb, and this move, far from the right edge, does not start
        // a drag.
        touch(edit, MotionEvent.ACTION_MOVE, 50, 50);
        assertEquals(1, scroller.state);

        int x = edit.getWidth() - 2;
        // Two pixels in from the right edge and one pixel below the thumb's top lands on the
        // thumb.
        touch(edit, MotionEvent.ACTION_DOWN, x, scroller.thumbOffset + 1);
        assertEquals(2, scroller.state);
        touch(edit, MotionEvent.ACTION_MOVE, x, edit.getHeight() / 2f);
        // Dragging to mid-height centres the thumb, so its top is (height - thumbHeight) / 2 in
        // integer division.
        assertEquals((edit.getHeight() - scroller.thumbHeight) / 2, scroller.thumbOffset);
        Layout layout = edit.getLayout();
        int line = layout.getLineForOffset(edit.getSelectionStart());
        assertEquals(layout.getLineStart(line), edit.getSelectionStart());
        // The cursor goes to the start of the line at the same fraction of the line count as the
        // thumb's place on its track, here one half.
        assertEquals(edit.getLineCount() / 2, line); // the thumb centred on the track

        touch(edit, MotionEvent.ACTION_UP, x, edit.getHeight() / 2f);
        assertEquals(1, scroller.state);
        // One second of idle starts the fade but does not end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, scroller.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The test draws once after the fade time before it expects state 0.
        edit.draw(new Canvas(Bitmap.createBitmap(edit.getWidth(), edit.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, scroller.state);

        // A long text in the largest font and spacing, scrolled millions of pixels to its end.
        edit.setTextSize(48f);
        edit.setLineSpacing(0f, 3f);
        // 60000 lines at the largest size and triple spacing make a layout millions of pixels
        // high, which the end position must still map onto the track.
        edit.setText("line\n".repeat(60000));
        Editor.idle();
        // The largest scroll Y: the layout height less the view height without its vertical
        // padding.
        edit.scrollTo(0, edit.getLayout().getHeight() - edit.getHeight() + edit.getExtendedPaddingTop() + edit.getExtendedPaddingBottom());
        // At the end of the text, the thumb's top sits thumbHeight above the bottom of the view.
        assertEquals(edit.getHeight() - scroller.thumbHeight, scroller.thumbOffset);
    }
}
