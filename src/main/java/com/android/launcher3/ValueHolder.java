package com.android.launcher3;

/** The source a {@link ValueProvider} hands out. */
public interface ValueHolder {
}
