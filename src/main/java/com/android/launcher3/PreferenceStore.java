package com.android.launcher3;

import androidx.preference.PreferenceScreen;

/** The preferences of a settings screen, as the premium gate sees them. */
public final class PreferenceStore {
    public final PreferenceScreen screen;

    public PreferenceStore(PreferenceScreen screen) {
        this.screen = screen;
    }
}
