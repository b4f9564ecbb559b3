package com.android.launcher3;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/** Reads the current wallpaper. */
public final class WallpaperUtils {
    private WallpaperUtils() {
    }

    /** The wallpaper as a bitmap, or null when there is none or it may not be read. */
    public static Bitmap getWallpaperBitmap(Context context) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try (ParcelFileDescriptor file = manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            return file == null ? null : BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
        } catch (SecurityException | IOException e) {
            return null;
        }
    }
}
