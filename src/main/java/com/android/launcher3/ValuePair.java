package com.android.launcher3;

/** The pair that {@link Pair#equals} compares with: a Pair made from its two values. */
public class ValuePair<T> extends Pair<T> {
    public ValuePair(T first, T second) {
        this.first = first;
        this.second = second;
    }
}
