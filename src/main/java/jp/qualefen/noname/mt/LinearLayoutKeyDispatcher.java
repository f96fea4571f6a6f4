/*
 * A LinearLayout that offers each key-down event to a registered callback before the input method
 * sees it. When the callback returns true the event is consumed; otherwise normal pre-IME dispatch
 * continues.
 */
package jp.qualefen.noname.mt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

public final class LinearLayoutKeyDispatcher extends LinearLayout {

    public LinearLayoutKeyDispatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // Key-up events, and any event when no callback is set, fall through to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyCallback keyCallback = callback;
            if (keyCallback != null) {
                if (keyCallback.onKey(KeyStroke.Companion.fromEvent(event))) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public final void setCallback(KeyCallback c) {
        Intrinsics.checkNotNullParameter(c, "c");
        callback = c;
    }

    public KeyCallback callback;

    public interface KeyCallback {
        boolean onKey(int keyCode);
    }
}
