package com.android.launcher3;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import projekt.launcher.App;

/** Button actions shared by the launcher's dialogs. */
public final class DialogActions {
    /** The grid settings that reset puts back to their defaults. */
    private static final String[] GRID_KEYS = {"pref_desktop_columns", "pref_desktop_rows",
            "pref_drawer_columns", "pref_drawer_rows", "pref_hotseat_columns"};

    public static final DialogInterface.OnClickListener dismiss = (dialog, which) -> dialog.dismiss();

    /** Removes the grid settings; the running launcher then resets its profile and restarts. */
    public static final DialogInterface.OnClickListener reset = (dialog, which) -> {
        SharedPreferences.Editor editor = App.Companion.getPreferences().prefs.edit();
        for (String key : GRID_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    };

    private DialogActions() {
    }
}
