package com.android.launcher3;

import androidx.preference.Preference;

/** The premium gate for the folder icon screen. */
public final class PreferenceStates {
    private PreferenceStates() {
    }

    public static int stateCode() {
        return DeviceState.getState();
    }

    /** The premium gate, as DeviceState.applyPreference. */
    public static void applyState(PreferenceStore store, Preference preference, boolean premium) {
        DeviceState.applyPreference(null, preference, premium);
    }
}
