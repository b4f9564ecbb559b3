package com.android.launcher3;

/** Loads an item; what an {@link ItemKey} points at. */
public interface ItemLoader {
}
