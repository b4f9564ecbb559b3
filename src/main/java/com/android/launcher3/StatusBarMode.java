package com.android.launcher3;

/** Immersive mode: which system bars are hidden (ENABLED hides both). */
public enum StatusBarMode {
    DISABLED, ENABLED, HIDE_STATUS_BAR, HIDE_NAVIGATION_BAR
}
