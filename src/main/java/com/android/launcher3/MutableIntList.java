package com.android.launcher3;

/** A changeable list of primitive ints. */
public interface MutableIntList extends CopyableList {
}
