package com.android.launcher3;

import android.content.SharedPreferences;
import android.util.Log;

/** Small helpers: warnings and preference removal. */
public final class ArrayGrowth {

    private ArrayGrowth() {
    }

    public static void logWarning(String prefix, Object value, String suffix, String tag) {
        Log.w(tag, prefix + value + suffix);
    }

    /** Removes key from prefs; editorName names the editor in the null check. */
    public static void removePreference(SharedPreferences prefs, String editorName, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        Checks.checkNotNullExpressionValue(editor, editorName);
        editor.remove(key);
        editor.apply();
    }
}
