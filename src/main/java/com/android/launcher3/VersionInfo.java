package com.android.launcher3;

/** The launcher's version, as the settings check it. */
public final class VersionInfo {
    public static final VersionInfo instance = new VersionInfo();
    public static final String versionCode = Constants.version;

    private VersionInfo() {
    }
}
