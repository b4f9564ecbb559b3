package com.android.launcher3;

import android.content.Context;
import android.graphics.Path;

import androidx.core.graphics.PathParser;

import projekt.launcher.App;

/** The icon shape the user chose (pref_override_icon_shape), as a path in a 100 by 100 box. */
public final class IconShapeOverride {
    /** Null keeps the system shape. */
    public static Path shape;

    private IconShapeOverride() {
    }

    public static void apply(Context context) {
        String pathData = App.Companion.getPreferences().getOverrideIconShape();
        shape = pathData == null || pathData.isEmpty() ? null : PathParser.createPathFromPathData(pathData);
    }
}
