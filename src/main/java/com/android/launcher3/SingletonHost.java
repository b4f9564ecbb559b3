/*
 * Exposes one lazily created host through a nested holder, each host owning a CacheLoader cache.
 */
package com.android.launcher3;

public class SingletonHost {
    public ValueCache<Object, CachedValue> cache = new CacheLoader(this);

    public SingletonHost(CacheLoader loader) {
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first accessed, once, under the JVM's
         * class-initialization lock.
         */
        public static final SingletonHost INSTANCE = new SingletonHost(null);
    }
}
