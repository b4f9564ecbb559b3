package com.android.launcher3;

/** How far a growing array grows. */
public final class ArrayGrowth {

    private ArrayGrowth() {
    }

    /** The capacity after growing from size: size * multiplier / divisor + extra. */
    public static int newCapacity(int size, int multiplier, int divisor, int extra) {
        return (int) Math.min(Integer.MAX_VALUE, (long) size * multiplier / divisor + extra);
    }
}
