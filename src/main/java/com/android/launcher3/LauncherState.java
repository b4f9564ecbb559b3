package com.android.launcher3;

/** The launcher's states: the desktop, the overview of pages, and the app drawer. */
public enum LauncherState {
    NORMAL, OVERVIEW, ALL_APPS
}
