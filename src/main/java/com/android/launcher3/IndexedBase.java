package com.android.launcher3;

/** The base of objects that carry an index. */
public abstract class IndexedBase {
    public final int index;

    protected IndexedBase(int index) {
        this.index = index;
    }
}
