package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
 * Android 15 (SDK 35) framework jar lacks; without it WallpaperManager cannot load in tests.
 */
public final class WallpaperDescription {
}
