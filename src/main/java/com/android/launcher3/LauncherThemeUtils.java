/*
 * Reads the launcher's accent color and theme from the app's shared preferences, and weighs the
 * stored theme against the system night mode. getTheme maps the stored string to a ThemeMode. It
 * uses isSystemDarkMode to turn any "auto_" value into LIGHT in day mode, and it deletes a stored
 * value that matches no known name.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import projekt.launcher.App;
import projekt.launcher.R;

public final class LauncherThemeUtils {
    public static final int getAccentColor(final Context context) {
        Checks.checkParameterIsNotNull(context, "context");
        final int[] integerArray = context.getResources().getIntArray(
            R.array.launcher_accent_colors
        );
        Checks.checkExpressionValueIsNotNull(integerArray, "context.resources.getInt\u2026y.launcher_accent_colors)");
        // The first entry of the accent color array is the default when no color is saved, so an
        // empty array would throw here.
        return App.Companion.getPreferences().prefs.getInt("pref_launcher_accent_color", integerArray[0]);
    }

    public static final ThemeMode getTheme(final Context context) {
        Checks.checkParameterIsNotNull(context, "context");
        final String string = App.Companion.getPreferences().prefs.getString("pref_launcher_theme", "transparent_theme");
        Checks.checkNotNull(string);
        Checks.checkExpressionValueIsNotNull(string, "preferences.getString(LA\u2026R_THEME, DEFAULT_THEME)!!");
        // Example: with "auto_dark_theme" stored and the system in day mode, LIGHT is returned
        // before the switch is reached.
        if (string.startsWith("auto_")) {
            // "auto_" themes only apply while the system is in night mode
            if (!isSystemDarkMode(context)) {
                return ThemeMode.LIGHT;
            }
        }
        // In night mode an "auto_" value falls through to the same mode as its plain counterpart,
        // so "auto_black_theme" gives BLACK.
        final String theme = App.Companion.getPreferences().prefs.getString("pref_launcher_theme", "transparent_theme");
        if (theme != null) {
            switch (theme) {
                case "transparent_theme":
                case "auto_transparent_theme": {
                    return ThemeMode.TRANSPARENT;
                }
                case "auto_dark_theme":
                case "dark_theme": {
                    return ThemeMode.DARK;
                }
                case "black_theme":
                case "auto_black_theme": {
                    return ThemeMode.BLACK;
                }
                case "light_theme": {
                    return ThemeMode.LIGHT;
                }
            }
        }
        // Unknown theme value: reset the preference and fall back to the default
        final SharedPreferences.Editor edit = App.Companion.getPreferences().prefs.edit();
        Checks.checkNotNullExpressionValue(edit, "editor");
        edit.remove("pref_launcher_theme");
        // commit writes synchronously, so the next call finds nothing stored and reads the
        // fallback "transparent_theme".
        edit.commit();
        return defaultTheme;
    }

    /**
     * Uses the configuration of the application context, not of the context passed in.
     */
    public static final boolean isSystemDarkMode(final Context context) {
        Checks.checkParameterIsNotNull(context, "context");
        final Context applicationContext = context.getApplicationContext();
        Checks.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
        final Resources resources = applicationContext.getResources();
        Checks.checkExpressionValueIsNotNull(resources, "context.applicationContext.resources");
        // Masking keeps only the night bits, so both UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // count as not dark.
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Matches what the "transparent_theme" fallback string maps to, so an unknown value and an
     * absent one give the same mode.
     */
    public static final ThemeMode defaultTheme = ThemeMode.TRANSPARENT;
}
