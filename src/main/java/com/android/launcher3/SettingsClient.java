/*
 * Sends a named method call to the launcher provider's settings URI through a ContentResolver and
 * returns the Bundle the provider replies with.
 */
package com.android.launcher3;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

public final class SettingsClient {

    public static final Uri SETTINGS_URI = Uri.parse(new StringBuilder("content://")
            .append(LauncherProvider.AUTHORITY).append("/settings").toString());

    public static Bundle callSettings(ContentResolver resolver, String key) {
        return resolver.call(SETTINGS_URI, key, null, null);
    }
}
