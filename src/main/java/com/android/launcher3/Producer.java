package com.android.launcher3;

/** Produces a value on demand. */
public interface Producer<T> {
    T produce();
}
