package com.android.launcher3;

import android.app.Activity;

/**
 * The base of the launcher's activities: a plain Activity, as ProjektLauncher keeps its own
 * lifecycle, with the device profile that the launcher lays out by.
 */
public class BaseActivity extends Activity {
    protected DeviceProfile mDeviceProfile;

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
}
