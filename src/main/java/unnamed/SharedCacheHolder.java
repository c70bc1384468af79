/*
 * Creates one ConfigCache lazily and returns it from every later call. It is built under the
 * INSTANCE monitor from the application context, or from the given context when that is null.
 * Contexts passed after the first call are ignored.
 */
package unnamed;

import android.content.Context;

public final class SharedCacheHolder {
    public ConfigCache cache;

    public static final SharedCacheHolder INSTANCE;

    static {
        SharedCacheHolder preference2 = new SharedCacheHolder();
        preference2.cache = null;
        INSTANCE = preference2;
    }

    public static ConfigCache getCache(Context context) {
        SharedCacheHolder preference2 = INSTANCE;
        ConfigCache cache;
        synchronized (preference2) {
            if (preference2.cache == null) {
                Context context2 = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                preference2.cache = new ConfigCache(context2, 3);
            }
            cache = preference2.cache;
        }
        return cache;
    }
}
