package com.android.launcher3;

/** A value that {@link CacheLoader} made for a key of its host. */
public final class CachedValue {
    public final SingletonHost host;
    public final Object key;

    CachedValue(SingletonHost host, Object key) {
        this.host = host;
        this.key = key;
    }
}
