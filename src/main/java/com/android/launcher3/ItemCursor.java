package com.android.launcher3;

/** Where an {@link ItemSerializer} reads an item from. */
public interface ItemCursor {
}
