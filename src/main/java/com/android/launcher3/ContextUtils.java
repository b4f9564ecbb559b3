package com.android.launcher3;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Context look-ups, handed on to ContextCompat. */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return ContextCompat.getSystemService(context, serviceClass);
    }
}
