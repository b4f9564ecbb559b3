/*
 * Keeps one process-wide instance that reads the system wallpaper's colour hints when it is made
 * and again on each onWallpaperChanged call, keeping the dark-text flag on itself and the
 * dark-theme flag in DeviceState.
 */
package com.android.launcher3;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;

/** The colour hints of the current wallpaper, read again when the wallpaper changes. */
public class WallpaperColorInfo {
    private static WallpaperColorInfo instance;

    private final WallpaperManager wallpaperManager;
    /** The wallpaper is light enough for dark text. */
    public boolean supportsDarkText;

    private WallpaperColorInfo(Context context) {
        wallpaperManager = WallpaperManager.getInstance(context);
        onWallpaperChanged();
    }

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized WallpaperColorInfo getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperColorInfo(context.getApplicationContext());
        }
        return instance;
    }

    public void onWallpaperChanged() {
        WallpaperColors colors = wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        // A wallpaper with no colours (null) counts as no hints, so both flags become false.
        int hints = colors == null ? 0 : colors.getColorHints();
        supportsDarkText = (hints & WallpaperColors.HINT_SUPPORTS_DARK_TEXT) != 0;
        DeviceState.isDarkWallpaper = (hints & WallpaperColors.HINT_SUPPORTS_DARK_THEME) != 0;
    }
}
