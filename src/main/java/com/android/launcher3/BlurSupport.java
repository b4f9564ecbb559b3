package com.android.launcher3;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import projekt.launcher.App;

/** Whether the dock and drawer can show the blurred wallpaper. */
public final class BlurSupport {
    private BlurSupport() {
    }

    /** The wallpaper may be read, which blurring it needs. */
    public static boolean isAvailable() {
        return ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** A live wallpaper is no picture, so there is nothing to blur. */
    public static boolean isUnsupported(Context context) {
        return WallpaperManager.getInstance(context).getWallpaperInfo() != null;
    }
}
