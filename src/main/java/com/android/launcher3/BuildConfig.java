package com.android.launcher3;

/** Build switches. */
public final class BuildConfig {
    /** Whether LauncherKeyService runs in the foreground with a notification. */
    public static final boolean ALLOW_FOREGROUND = false;

    private BuildConfig() {
    }
}
