package app.shortcut;

import jp.qualefen.noname.mt.MainApplication;

/**
 * Gives access to the ShortcutStore held by MainApplication.
 */
public final class ServiceLocator
{
    public static final l2.d_2 lazyInstance;
    public static final ShortcutStore getInstance() {
        return (ShortcutStore)ServiceLocator.lazyInstance.a();
    }
    
    static {
        lazyInstance = new l2.d_2<>(ServiceLocator.ServiceFactory.INSTANCE);
    }
    
    public static final class ServiceFactory extends u2.h_2 implements t2.a_2
    {
        public static final ServiceFactory INSTANCE;
        
        static {
            INSTANCE = new ServiceFactory();
        }
        public ServiceFactory() {
            super(0);
        }
        @Override
        public final Object b() {
            // ServiceFactory creates no store of its own and returns the one in
            // MainApplication.shortcutStore.
            final ShortcutStore shortcutStore = MainApplication.shortcutStore;
            u2.g_2.b(shortcutStore);
            return shortcutStore;
        }
    }
}
