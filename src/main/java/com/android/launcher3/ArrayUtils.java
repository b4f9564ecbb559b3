package com.android.launcher3;

/** Number and lazy-value helpers of the views. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static LazyValue lazy(ValueFactory<?> factory) {
        return new LazyValue(factory);
    }

    /** Rounds half up to the nearest int. */
    public static int round(double value) {
        return (int) Math.round(value);
    }
}
