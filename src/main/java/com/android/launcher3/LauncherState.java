package com.android.launcher3;

/** The launcher's states: the desktop, the overview of pages, the app drawer, and hidden. */
public enum LauncherState {
    NORMAL, OVERVIEW, ALL_APPS, HIDDEN
}
