package com.android.launcher3;

/** Values by key, each made once. */
public interface ValueCache<K, V> {
    V get(K key);
}
