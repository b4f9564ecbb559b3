/*
 * Subclasses write a T into an ItemContainer and read one back from an ItemCursor.
 */
package com.android.launcher3;

public abstract class ItemSerializer<T> {
    public abstract void write(final ItemContainer itemContainer, final T object);

    public abstract T read(final ItemCursor cursorWrapper);
}
