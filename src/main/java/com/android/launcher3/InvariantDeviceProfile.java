package com.android.launcher3;

import android.content.Context;

import projekt.launcher.App;

/** The grid that does not change with orientation. */
public class InvariantDeviceProfile {
    /** The default number of grid columns. */
    public int numColumns = 5;
    /** The default number of grid rows. */
    public int numRows = 5;
    /** The default number of dock icons. */
    public int numHotseatIcons = 5;

    /** The settings' current device profile, made for this context when there is none. */
    public DeviceProfile getDeviceProfile(Context context) {
        LauncherPrefs prefs = App.Companion.getPreferences();
        if (prefs.current == null) {
            prefs.reset(context);
        }
        return prefs.current;
    }
}
