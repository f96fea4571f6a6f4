/*
 * Holds the state of one fast-scroll thumb and runs its show, drag and fade-out cycle on a Handler
 * bound to the main looper. Every state change goes through setState, and each transition either
 * cancels or keeps the pending FadeRunnable. Once posted, the runnable moves a shown thumb into
 * fading, and the redraws during fading bring it back to hidden. FastScrollEditText owns an
 * instance, reads and writes its public fields directly, and asks hitThumb whether a touch lands
 * on the thumb.
 */
package app.shortcut;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import jp.qualefen.noname.mt.R;

import kotlin.jvm.internal.Intrinsics;

public final class FastScroller {
    /**
     * Starts at -1, so the first scroll with a real layout height always differs from it and sets
     * scrollable.
     */
    public int contentHeight;
    public long lastTouchTime;


    public int lastScrollY;
    // 0 hidden, 1 shown, 2 dragged, 3 fading out
    public int state;
    /**
     * Top of the thumb in pixels within the visible view. The drag code keeps it between 0 and the
     * view height minus thumbHeight.
     */
    public int thumbOffset;
    public final int thumbHeight;
    public final int thumbWidth;
    public final Drawable thumb;
    public final Handler handler;
    public final FadeRunnable hideTask;
    public boolean scrollable;
    public final TextView view;

    // hides the thumb after a pause, then drives its fade-out
    public final class FadeRunnable implements Runnable {
        public long startTime;
        public long duration;

        public final int computeAlpha() {
            int alpha;
            // Before fading starts, the alpha is the full 208.
            if (FastScroller.this.state != 3) {
                alpha = 208;
            }
            else {
                final long uptimeMillis = SystemClock.uptimeMillis();
                final long startTime = this.startTime;
                final long duration = this.duration;
                if (uptimeMillis > startTime + duration) {
                    alpha = 0;
                }
                else {
                    // Linear fade from 208 to 0 over the duration. For example, 100 ms into a 500
                    // ms fade gives 208 − 208×100/500 = 208 − 41 = 167.
                    alpha = (int)(208L - 208L * (uptimeMillis - startTime) / duration);
                }
            }
            return alpha;
        }

        @Override
        public final void run() {
            // The first run after the hide delay records the start time and switches to fading. A
            // run while already fading redraws if some alpha remains and otherwise hides the
            // thumb.
            if (FastScroller.this.state != 3) {
                this.duration = 500L;
                this.startTime = SystemClock.uptimeMillis();
                FastScroller.this.setState(3);
                return;
            }
            if (this.computeAlpha() > 0) {
                FastScroller.this.view.invalidate();
            }
            else {
                FastScroller.this.setState(0);
            }
        }
    }

    public FastScroller(Context context, FastScrollEditText textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        this.view = textView;
        this.contentHeight = -1;
        this.handler = new Handler(Looper.getMainLooper());
        this.hideTask = new FadeRunnable();
        Resources resources = context.getResources();
        final Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.fastscroller_thumb, null);
        // Without the thumb drawable there is nothing to draw, so construction fails.
        if (drawable == null) {
            throw new IllegalArgumentException("BUG: Drawable for the fast scroller is null");
        }
        this.thumb = drawable;

        this.thumbWidth = resources.getDimensionPixelSize(R.dimen.fastscroll_thumb_width);
        this.thumbHeight = resources.getDimensionPixelSize(R.dimen.fastscroll_thumb_height);
        this.state = 0;
    }

    public final boolean hitThumb(float x, float y) {
        boolean hit = true;
        // A hit needs x strictly inside the rightmost thumbWidth pixels and y between the thumb's
        // top and bottom inclusive, in view coordinates.
        if (x <= this.view.getWidth() - this.thumbWidth || y < this.thumbOffset || y > this.thumbOffset + this.thumbHeight) {
            hit = false;
        }
        return hit;
    }

    public final void setState(int newState) {
        final Handler handler = this.handler;
        final FadeRunnable hideTask = this.hideTask;
        switch (newState) {
            case 1: {
                // Bounds and full alpha are reset only on entering state 1, which also restores
                // full alpha after a partial fade.
                if (this.state != 1) {
                    final int width = this.view.getWidth();
                    final int thumbWidth = this.thumbWidth;
                    this.thumb.setBounds(width - thumbWidth, 0, width, this.thumbHeight);
                    this.thumb.setAlpha(208);
                }
                handler.removeCallbacks(hideTask);
                break;
            }
            case 0: {
                handler.removeCallbacks(hideTask);
                this.view.invalidate();
                break;
            }
            // Fading leaves the queued hide task in place and only redraws. onDraw then drives the
            // fade frame by frame.
            case 3: {
                this.view.invalidate();
                break;
            }
            case 2: {
                handler.removeCallbacks(hideTask);
                break;
            }
        }
        // State is written after the switch, so the branches compare against the old state.
        this.state = newState;
    }
}
