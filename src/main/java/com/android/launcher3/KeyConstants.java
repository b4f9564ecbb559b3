package com.android.launcher3;

/** The key id that stands for a valid key once LauncherKeyService has checked it. */
public final class KeyConstants {
    public static final String keyValue = "1";

    private KeyConstants() {
    }
}
