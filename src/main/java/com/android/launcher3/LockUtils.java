package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import java.util.Collections;
import java.util.Set;

import projekt.launcher.App;

/** The app lock: whether this device can lock apps, and which apps are locked. */
public final class LockUtils {
    private LockUtils() {
    }

    /** Locking needs a fingerprint sensor with at least one enrolled finger. */
    @SuppressWarnings("deprecation")
    public static boolean isLockEnabled(Context context) {
        final FingerprintManager fingerprints = context.getSystemService(FingerprintManager.class);
        return fingerprints != null && fingerprints.isHardwareDetected()
                && fingerprints.hasEnrolledFingerprints();
    }

    /** Whether the component is one of the locked_apps, stored by flattened component name. */
    public static boolean isLocked(ComponentName target) {
        final Set<String> locked = App.Companion.getPreferences().prefs
                .getStringSet("locked_apps", Collections.emptySet());
        return locked.contains(target.flattenToString());
    }
}
