package com.android.launcher3;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Makes the caching providers: each asks its source once, on the first get, and keeps the value.
 * Also resolves theme colours.
 */
public final class ProviderFactory {
    private ProviderFactory() {
    }

    public static <T> Provider<T> createProvider(Provider<T> source) {
        return new Provider<T>() {
            private volatile T value;

            @Override
            public T get() {
                T result = value;
                if (result == null) {
                    synchronized (this) {
                        result = value;
                        if (result == null) {
                            value = result = source.get();
                        }
                    }
                }
                return result;
            }
        };
    }

    public static <T> Provider<T> create(Provider<T> source) {
        return createProvider(source);
    }

    /** A colour attribute of the context's theme. */
    public static int resolveAttrColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }
}
