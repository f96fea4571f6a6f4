/*
 * Gives process-wide access to one ShortcutStore, taken from MainApplication.shortcutStore the
 * first time getInstance is called. The Lazy caches that first value, so later changes to the
 * application's field are not seen. A null field at first access throws instead of caching null.
 */
package app.shortcut;

import jp.qualefen.noname.mt.MainApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ServiceLocator
{
    public static final Lazy lazyInstance;
    public static final ShortcutStore getInstance() {
        return (ShortcutStore)ServiceLocator.lazyInstance.getValue();
    }
    
    static {
        lazyInstance = LazyKt.lazy(ServiceLocator.ServiceFactory.INSTANCE);
    }
    
    public static final class ServiceFactory extends Lambda implements Function0
    {
        public static final ServiceFactory INSTANCE;
        
        static {
            INSTANCE = new ServiceFactory();
        }
        public ServiceFactory() {
            super(0);
        }
        @Override
        public final Object invoke() {
            final ShortcutStore shortcutStore = MainApplication.shortcutStore;
            Intrinsics.checkNotNull(shortcutStore);
            return shortcutStore;
        }
    }
}
