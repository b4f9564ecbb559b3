package com.android.launcher3;

/** Where an {@link ItemSerializer} writes an item. */
public interface ItemContainer {
}
