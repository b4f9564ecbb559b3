package com.android.launcher3;

/** The status bar icon colour setting: follow the theme and wallpaper, or always dark or light. */
public enum SystemBarColor {
    DEFAULT, DARK, LIGHT
}
