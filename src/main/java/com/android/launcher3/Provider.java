package com.android.launcher3;

/** Provides a value. */
public interface Provider<T> {
    T get();
}
