package com.android.launcher3;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Font and screen helpers. */
public final class FontLoader {

    private FontLoader() {
    }

    public static Typeface loadFont(Context context, int fontResId) {
        return ResourcesCompat.getFont(context, fontResId);
    }
}
