package com.android.launcher3;

/** A list that copies itself into a new backing store of a given capacity. */
public interface CopyableList {
    CopyableList copyWithCapacity(int newCapacity);
}
