package com.android.launcher3;

import android.content.Context;

/** The launcher's process-wide state, made by the first getInstance(context). */
public class LauncherAppState {
    private static LauncherAppState instance;

    private final InvariantDeviceProfile invariantDeviceProfile = new InvariantDeviceProfile();

    private LauncherAppState(Context context) {
    }

    public static synchronized LauncherAppState getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherAppState(context.getApplicationContext());
        }
        return instance;
    }

    public static LauncherAppState getInstanceNoCreate() {
        return instance;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return invariantDeviceProfile;
    }
}
