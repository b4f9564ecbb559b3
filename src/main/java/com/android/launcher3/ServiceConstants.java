package com.android.launcher3;

/** Where LauncherKeyService finds the key-provider app. */
public final class ServiceConstants {
    public static final String targetPackage = "projekt.launcher.key";
    public static final String bindAction = targetPackage + ".BIND_KEY_PROVIDER";

    private ServiceConstants() {
    }
}
