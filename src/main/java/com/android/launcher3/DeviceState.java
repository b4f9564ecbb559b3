package com.android.launcher3;

import projekt.launcher.App;

/** Device and licence state. */
public final class DeviceState {

    private DeviceState() {
    }

    /** The key id that the key service reported, App.NO_KEY until then. */
    public static int getState() {
        return App.getInstance().getKeyId();
    }
}
