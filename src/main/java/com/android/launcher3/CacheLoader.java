package com.android.launcher3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The cache of a {@link SingletonHost}: makes the value of a key on its first get and keeps it. */
public final class CacheLoader implements ValueCache<Object, CachedValue> {
    private final SingletonHost host;
    private final Map<Object, CachedValue> values = new ConcurrentHashMap<>();

    public CacheLoader(SingletonHost host) {
        this.host = host;
    }

    @Override
    public CachedValue get(Object key) {
        return values.computeIfAbsent(key, k -> new CachedValue(host, k));
    }
}
