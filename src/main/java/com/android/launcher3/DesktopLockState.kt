package com.android.launcher3

/** Whether the user has locked the desktop layout against changes. */
interface DesktopLockState {
    val isDesktopLocked: Boolean
}
