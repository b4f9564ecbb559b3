/*
 * Maps a gesture action string to the string resource for its label. Unknown actions get the none
 * label.
 */
package com.android.launcher3;

import projekt.launcher.R;

/** The label of each gesture action value. */
public final class ActionNames {
    private ActionNames() {
    }

    public static int getLabelRes(String action) {
        // A null action throws NullPointerException, as any switch on a String does.
        switch (action) {
            case "all_apps":
                return R.string.gesture_all_apps;
            case "qs_pulldown":
                return R.string.gesture_qs_pulldown;
            case "notification_pulldown":
                return R.string.gesture_notification_pulldown;
            case "lock_screen":
                return R.string.gesture_lock_screen;
            case "custom_app":
                return R.string.gesture_custom_app;
            default:
                return R.string.gesture_none;
        }
    }
}
