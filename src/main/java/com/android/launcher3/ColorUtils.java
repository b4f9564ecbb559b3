package com.android.launcher3;

/** Colour helpers. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour with its alpha replaced (0 to 255). */
    public static int setAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
