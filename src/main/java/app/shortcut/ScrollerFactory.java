/*
 * Builds the FastScroller for a FastScrollEditText when the view's Lazy is first read. It passes
 * the view's context for resources and the view itself as the thumb's host.
 */
package app.shortcut;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScrollerFactory extends Lambda implements Function0 {
    public final FastScrollEditText view;

    public ScrollerFactory(FastScrollEditText view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object invoke() {
        Context context = this.view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        return new FastScroller(context, this.view);
    }
}
