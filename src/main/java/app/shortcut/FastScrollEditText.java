/*
 * An edit text that draws a draggable fast-scroll thumb on its right edge and responds to it. All
 * thumb state lives in a FastScroller that is built lazily on first use. onScrollChanged decides
 * whether the text is long enough for a thumb and moves the thumb to match the scroll position.
 * onTouchEvent shows the thumb on a move, starts a drag on a press over it, and maps drag
 * positions back to a line selection. onDraw paints the thumb and keeps invalidating while it is
 * shown or fading. State 0 means there is no thumb, and each of these paths checks for it.
 */
package app.shortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import jp.qualefen.noname.mt.MyEditText;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public class FastScrollEditText extends AppCompatEditText {
    /**
     * Filled by ScrollerFactory on first access. Every callback goes through getFastScroller, so
     * they all share one FastScroller instance.
     */
    public final Lazy scrollerLazy;

    public FastScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.scrollerLazy = LazyKt.lazy(new ScrollerFactory(this));
    }

    private final FastScroller getFastScroller() {
        return (FastScroller) this.scrollerLazy.getValue();
    }

    @Override
    public final boolean isVerticalScrollBarEnabled() {
        // The vertical scrollbar counts as enabled only while the thumb is shown, dragged or
        // fading.
        return this.getFastScroller().state != 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        FastScroller fastScroller = this.getFastScroller();
        if (fastScroller.state == 0) {
            return;
        }
        View view = fastScroller.view;
        int translateX = view.getScrollX();
        // The thumb's bounds start at y 0 (set in setState). Translating by scrollY plus
        // thumbOffset therefore places it thumbOffset pixels below the top of the visible area,
        // not below the top of the content.
        int translateY = view.getScrollY() + fastScroller.thumbOffset;
        Drawable thumb = fastScroller.thumb;
        int alpha;
        // Alpha is applied only when it is below 104, and then doubled. For example, 250 ms into a
        // 500 ms fade computeAlpha gives 104, so the alpha is left as it was. At 375 ms it gives
        // 52, and the thumb gets 104.
        if (fastScroller.state == 3) {
            alpha = fastScroller.hideTask.computeAlpha();
            if (alpha < 104) {
                thumb.setAlpha(alpha << 1);
            }
        } else {
            // not fading: keep the thumb shown and redrawing
            alpha = -1;
        }
        canvas.translate(translateX, translateY);
        thumb.draw(canvas);
        canvas.translate(-translateX, -translateY);
        // Alpha 0 ends the fade by hiding the thumb. Otherwise, invalidating schedules another
        // frame, which animates the fade and keeps a shown thumb drawn.
        if (alpha == 0) {
            fastScroller.setState(0);
        } else {
            view.invalidate();
        }
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        FastScroller fastScroller = this.getFastScroller();
        // Visible height is the view's height minus its extended vertical padding. Content height
        // is the height of the laid-out text.
        final int visibleHeight = this.getBottom() - this.getTop() - this.getExtendedPaddingBottom() - this.getExtendedPaddingTop();
        final int height = this.getLayout().getHeight();
        // Recomputed only when the text height changes and the visible height is positive, so a
        // zero-height view keeps its earlier decision. For example, 2500 px of text in an 800 px
        // view gives 2500/800 = 3, so the thumb is allowed; 2300 px gives 2, so it is not.
        if (fastScroller.contentHeight != height && visibleHeight > 0) {
            fastScroller.contentHeight = height;
            // the thumb is only offered for text at least three screens long
            fastScroller.scrollable = height / visibleHeight >= 3;
        }
        if (!fastScroller.scrollable) {
            if (fastScroller.state != 0) {
                fastScroller.setState(0);
            }
        }
        else {
            final int scrollRange = height - visibleHeight;
            if (scrollRange > 0 && fastScroller.state != 2) {
                // During a drag the touch code sets thumbOffset itself, so scroll events leave it
                // alone. Otherwise the offset is the scroll fraction of the track. For example,
                // view height 800, thumb height 100 and scroll 850 of a 1700 range give
                // 700*850/1700 = 350. The long cast keeps the product from overflowing int.
                fastScroller.thumbOffset = (int) ((long) (fastScroller.view.getHeight() - fastScroller.thumbHeight) * t / scrollRange);
            }
            if (t != fastScroller.lastScrollY) {
                fastScroller.lastScrollY = t;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        FastScroller fastScroller = this.getFastScroller();
        boolean consumed = false;
        // A press on a visible thumb starts a drag and is consumed.
        if (fastScroller.state > 0 && motionEvent.getAction() == MotionEvent.ACTION_DOWN && fastScroller.hitThumb(motionEvent.getX(), motionEvent.getY())) {
            fastScroller.setState(2);
            consumed = true;
        }
        else if (fastScroller.scrollable && fastScroller.state == 0 && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            fastScroller.setState(1);
            fastScroller.handler.postDelayed(fastScroller.hideTask, 1500L);
            consumed = false;
        }
        if (consumed) {
            return true;
        }
        final int state = fastScroller.state;
        boolean handled = false;
        if (state != 0) {
            final int action = motionEvent.getAction();
            final TextView view = fastScroller.view;
            if (action != MotionEvent.ACTION_DOWN) {
                dispatch: {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action != MotionEvent.ACTION_MOVE) {
                            break dispatch;
                        }
                        if (fastScroller.state == 2) {
                            final long now = System.currentTimeMillis();
                            // drag updates are throttled to one per 30 ms
                            if (now - fastScroller.lastTouchTime > 30L) {
                                fastScroller.lastTouchTime = now;
                                final int height = view.getHeight();
                                // The thumb is centred on the finger and clamped to the track. For
                                // example, a finger at y 30 with thumb height 100 gives top -20,
                                // clamped to 0. A finger at 790 in an 800 px view gives 740,
                                // clamped to 700.
                                final int top = (int)motionEvent.getY() - fastScroller.thumbHeight / 2;
                                final int thumbHeight = fastScroller.thumbHeight;
                                int offset;
                                if (top < 0) {
                                    offset = 0;
                                }
                                else {
                                    offset = top;
                                    if (top + thumbHeight > height) {
                                        offset = height - thumbHeight;
                                    }
                                }
                                // Changes under 2 px leave both the thumb and the selection alone.
                                if (Math.abs(fastScroller.thumbOffset - offset) >= 2) {
                                    fastScroller.thumbOffset = offset;
                                    final float fraction = offset / (float)(height - thumbHeight);
                                    MyEditText myEditText;
                                    if (view instanceof MyEditText) {
                                        myEditText = (MyEditText)view;
                                    }
                                    else {
                                        myEditText = null;
                                    }
                                    if (myEditText != null) {
                                        final int line = (int)(fraction * myEditText.getLineCount());
                                        myEditText.setSelection(myEditText.getLayout().getLineStart(line));
                                    }
                                }
                            }
                            // Every move during a drag is consumed, throttled ones included, so
                            // the text view never gets them.
                            handled = true;
                            break dispatch;
                        }
                        else {
                            break dispatch;
                        }
                    }
                    // Lifting the finger after a drag returns the thumb to shown and restarts the
                    // hide delay at 1 s. An up event outside a drag falls through to the text
                    // view.
                    if (fastScroller.state != 2) {
                        break dispatch;
                    }
                    fastScroller.setState(1);
                    final Handler handler = fastScroller.handler;
                    final FastScroller.FadeRunnable hideTask = fastScroller.hideTask;
                    handler.removeCallbacks(hideTask);
                    handler.postDelayed(hideTask, 1000L);
                    return true;
                }
            }
            else {
                if (fastScroller.hitThumb(motionEvent.getX(), motionEvent.getY())) {
                    fastScroller.setState(2);
                    // cancel the gesture the text view has already started
                    final MotionEvent obtain = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    view.onTouchEvent(obtain);
                    obtain.recycle();
                    handled = true;
                }
            }
        }
        if (handled) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }
}
