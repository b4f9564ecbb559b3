package com.android.launcher3;

/** The parts of the home screen that locking the desktop holds still. */
public enum LauncherFeature {
    ICON_PACK
}
