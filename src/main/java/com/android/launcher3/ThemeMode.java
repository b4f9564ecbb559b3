package com.android.launcher3;

/** The launcher themes; LauncherPrefs maps their ordinals to search-bar colours, so the order stays. */
public enum ThemeMode {
    TRANSPARENT, LIGHT, DARK, BLACK
}
