package com.android.launcher3;

/** A Pair made from its two values. */
public class ValuePair<T> extends Pair<T> {
    public ValuePair(T first, T second) {
        this.first = first;
        this.second = second;
    }
}
