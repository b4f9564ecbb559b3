package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;

/** The layout of the launcher for the current window. */
public class DeviceProfile {
    /** Two pages side by side: a large screen in landscape. */
    public final boolean isTwoPanel;

    public DeviceProfile(Context context) {
        Configuration config = context.getResources().getConfiguration();
        isTwoPanel = config.smallestScreenWidthDp >= 600
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
