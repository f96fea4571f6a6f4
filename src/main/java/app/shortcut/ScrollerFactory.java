package app.shortcut;

import android.content.Context;

public final class ScrollerFactory extends u2.h_2 implements t2.a_2 {
    public final FastScrollEditText view;

    public ScrollerFactory(FastScrollEditText view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object b() {
        Context context = this.view.getContext();
        u2.g_2.d(context, "context");
        return new FastScroller(context, this.view);
    }
}
