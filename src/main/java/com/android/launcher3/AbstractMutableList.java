package com.android.launcher3;

import java.util.AbstractList;

/** A java.util list that can be frozen: every change checks isMutable first. */
public abstract class AbstractMutableList extends AbstractList<Object> {
    public boolean isMutable = true;

    public void ensureMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException("the list is immutable");
        }
    }
}
