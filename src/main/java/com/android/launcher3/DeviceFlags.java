package com.android.launcher3;

/** Flags for how the launcher's views behave on this device. */
public final class DeviceFlags {
    /**
     * Whether views leave reporting their visibility to the framework alone. False: the smartspace
     * reports its date visible on each refresh, which sets the date afresh.
     */
    public static final boolean SKIP_VISIBILITY_AGGREGATION = false;

    private DeviceFlags() {
    }
}
