package com.android.launcher3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.BundleKt;

import kotlin.Pair;

/** Font, screen and bundle helpers. */
public final class FontLoader {

    private FontLoader() {
    }

    /** A bundle of the given keys and values. */
    @SafeVarargs
    public static Bundle createBundle(Pair<String, ?>... pairs) {
        return BundleKt.bundleOf(pairs);
    }

    public static Typeface loadFont(Context context, int fontResId) {
        return ResourcesCompat.getFont(context, fontResId);
    }
}
