package com.android.launcher3;

/** A component that a {@link ComponentProvider} lists. */
public interface ComponentInfo<T> {
}
