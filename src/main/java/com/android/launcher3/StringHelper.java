package com.android.launcher3;

import kotlin.text.StringsKt;

/** String helpers, handed on to Kotlin's own. */
public final class StringHelper {

    private StringHelper() {
    }

    /** startsWith with ignoreCase; bit 2 of defaults set means ignoreCase takes its default, false. */
    public static boolean startsWith(String string, String prefix, boolean ignoreCase, int defaults) {
        return StringsKt.startsWith(string, prefix, (defaults & 2) == 0 && ignoreCase);
    }
}
