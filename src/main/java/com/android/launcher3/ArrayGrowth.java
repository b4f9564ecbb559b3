package com.android.launcher3;

import android.content.SharedPreferences;
import android.util.Log;

/** Small helpers: array growth, warnings and preference removal. */
public final class ArrayGrowth {

    private ArrayGrowth() {
    }

    /** The capacity after growing from size: size * multiplier / divisor + extra. */
    public static int newCapacity(int size, int multiplier, int divisor, int extra) {
        return (int) Math.min(Integer.MAX_VALUE, (long) size * multiplier / divisor + extra);
    }

    public static void logWarning(String prefix, Object value, String suffix, String tag) {
        Log.w(tag, prefix + value + suffix);
    }

    /** Removes key from prefs; editorName names the editor in the null check. */
    /** Stores an int at once. */
    public static void putInt(SharedPreferences prefs, String editorName, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void removePreference(SharedPreferences prefs, String editorName, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        Checks.checkNotNullExpressionValue(editor, editorName);
        editor.remove(key);
        editor.apply();
    }
}
