package com.android.launcher3;

/** The grid that does not change with orientation. */
public class InvariantDeviceProfile {
    /** The default number of grid columns. */
    public int numColumns = 5;
}
