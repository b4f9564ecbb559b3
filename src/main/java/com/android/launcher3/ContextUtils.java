package com.android.launcher3;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/** Context look-ups: resources through ContextCompat, and theme attributes. */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return ContextCompat.getSystemService(context, serviceClass);
    }

    /** A boolean attribute of the context's theme; false when the theme lacks it. */
    public static boolean getBoolean(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) && value.data != 0;
    }
}
