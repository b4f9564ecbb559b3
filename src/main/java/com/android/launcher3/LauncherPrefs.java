/*
 * Wraps the launcher's private SharedPreferences file in typed getters and two setters, and each
 * getter reads the stored value on every call instead of caching it. The constructor opens the
 * file and publishes itself through INSTANCE, so other code reaches settings through the most
 * recently built object. Many getters pair a toggle key with a value key and return the stored
 * value only while the toggle is on. Otherwise they return a fixed fallback such as -1, 1.0f, or a
 * theme or accent color. Three getters check a stored string and delete it when it is unknown, so
 * the next read falls back to the default, and the column defaults come from the invariant device
 * profile held by LauncherAppState.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import kotlin.collections.ArraysKt;

import projekt.launcher.R;

public final class LauncherPrefs {

    /** The app's one settings object, set when App makes it. */
    public static LauncherPrefs INSTANCE;

    public final Context context;
    /**
     * Backing store for every getter and setter here. Reads go straight to it on each call, so a
     * change made elsewhere shows up on the next call without any refresh.
     */
    public final SharedPreferences prefs;
    /** The device profile in use; reset makes it again. */
    public DeviceProfile current;

    /**
     * Assigns INSTANCE as its last step, so building a second object replaces the shared one.
     * current stays null until reset is called.
     */
    public LauncherPrefs(Context context) {
        Checks.checkNotNullParameter(context, "context");
        this.context = context;
        SharedPreferences preferences =
                context.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE);
        Checks.checkNotNullExpressionValue(preferences,
                "context.getSharedPrefere\u2026RENCES_KEY, MODE_PRIVATE)");
        this.prefs = preferences;
        INSTANCE = this;
    }

    /** Makes the device profile again, after the grid or the window changed. */
    public final void reset(Context context) {
        current = new DeviceProfile(context);
    }

    public final boolean isShowSearchBarOriginal() {
        return prefs.getBoolean("pref_show_search_bar_original_g", false);
    }

    public final boolean isCustomFolderTweaksEnabled() {
        return prefs.getBoolean("pref_enable_custom_folder_tweaks", false);
    }

    /**
     * Returns the stored color only while its toggle is on. It gives -1 both when the toggle is
     * off and when the toggle is on but no color was saved.
     */
    public final int getCustomFolderIconTextColor() {
        if (prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false)) {
            return prefs.getInt("pref_custom_folder_icon_text_color", -1);
        }
        return -1;
    }

    public final boolean isSesameWorkspaceSearchEnabled() {
        return prefs.getBoolean("pref_enable_sesame_workspace_search", false);
    }

    /**
     * Maps the stored mode string to a LockScreenMode, with DEVICE_ADMIN as both the default and
     * the fallback.
     */
    public final LockScreenMode getLockScreenMode() {
        LockScreenMode lockSettings =
                LockScreenMode.DEVICE_ADMIN;
        String valueName =
                prefs.getString("pref_lock_screen_mode", "screen_lock_device_admin");
        if (valueName != null) {
            // Each hash branch is confirmed with equals, so only the exact strings
            // "screen_lock_accessibility", "screen_lock_device_admin" and "screen_lock_rooted"
            // return early. A colliding or unknown string, or null, falls through to the warning
            // below.
            int hashCode = valueName.hashCode();
            if (hashCode != -1045832894) {
                if (hashCode != -702122585) {
                    if (hashCode == 992831469 && valueName.equals("screen_lock_accessibility")) {
                        return LockScreenMode.ACCESSIBILITY;
                    }
                } else if (valueName.equals("screen_lock_device_admin")) {
                    return lockSettings;
                }
            } else if (valueName.equals("screen_lock_rooted")) {
                return LockScreenMode.ROOT;
            }
        }
        Log.w("Prefs", "Screen lock mode {" + valueName + "} not supported");
        // Deleting the bad value means the next call reads the default "screen_lock_device_admin"
        // and takes the normal path without logging again. apply() updates the in-memory copy at
        // once and writes to disk later.
        prefs.edit().remove("pref_lock_screen_mode").apply();
        return lockSettings;
    }

    public final boolean isIconBackShapeDrawn() {
        return prefs.getBoolean("pref_draw_icon_back_shape", false);
    }

    /**
     * Like the opacity, overflow and bottom color getters, this reads its value only while the
     * custom gradient glow toggle is on, and returns -1 otherwise.
     */
    public final int getGradientTopGlowColor() {
        if (isCustomGradientGlowEnabled()) {
            return prefs.getInt("pref_enable_custom_gradient_top_glow_color", -1);
        }
        return -1;
    }

    /**
     * Falls back to the theme accent color both when the toggle is off and when it is on with
     * nothing stored, so this never returns a sentinel.
     */
    public final int getDrawerScrollIndicatorColor() {
        if (prefs.getBoolean("pref_drawer_scroll_indicator_toggle", false)) {
            return prefs.getInt("pref_drawer_scroll_indicator", LauncherThemeUtils.
                    getAccentColor(context));
        }
        return LauncherThemeUtils.getAccentColor(context);
    }

    public final int getDockIndicatorColor() {
        if (prefs.getBoolean("pref_dock_indicator_color_toggle", false)) {
            return prefs.getInt("pref_dock_indicator_color", -1);
        }
        return -1;
    }

    public final String getSwipeUpAction() {
        String str = prefs.getString("pref_swipe_up_action", "all_apps");
        Checks.checkNotNull(str);
        return str;
    }

    /**
     * The style is stored as a decimal string with default "0" and parsed on each call. A stored
     * value that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
     */
    public final int getTextStyle() {
        String str = prefs.getString("pref_text_style",
                String.valueOf(0));
        Checks.checkNotNull(str);
        Checks.checkNotNullExpressionValue(str,
                "prefs.getString(KEY_TEXT\u2026face.NORMAL.toString())!!");
        return Integer.parseInt(str);
    }

    public final int getDrawIconShapeColor() {
        return prefs.getInt("pref_draw_icon_shape_color_mode_color", -1);
    }

    public final boolean isWorkTabShown() {
        return prefs.getBoolean("pref_show_work_tab", true);
    }

    /**
     * With the glow toggle on, an unset opacity reads as 100. With it off, the caller gets -1
     * whatever is stored.
     */
    public final int getGlowOpacity() {
        if (isCustomGradientGlowEnabled()) {
            return prefs.getInt("pref_glow_opacity", 100);
        }
        return -1;
    }

    /**
     * getIdentifier returns 0 when the platform has no string resource named config_icon_mask, and
     * in that case the app's own R.string.t0 is used instead.
     */
    public final String getDefaultIconMask() {
        int resId = context.getResources().getIdentifier(
                "config_icon_mask", "string", "android");
        if (resId == 0) {
            resId = R.string.t0;
        }
        String str = context.getString(resId);
        Checks.checkNotNullExpressionValue(str, "context.getString(resId)");
        return str;
    }

    public final boolean isPredictionsShown() {
        return prefs.getBoolean("pref_show_predictions", false);
    }

    /**
     * SharedPreferences holds registered listeners only weakly, so the caller must keep its own
     * reference or callbacks may stop arriving.
     */
    public final void registerPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        Checks.checkNotNullParameter(listener, "listener");
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Shares the toggle "pref_enable_custom_drawer_background" with getDrawerOpacity. With it off
     * both return -1; with it on and nothing stored, this gives -1 and the opacity gives 100.
     */
    public final int getCustomDrawerBackgroundColor() {
        if (prefs.getBoolean("pref_enable_custom_drawer_background", false)) {
            return prefs.getInt("pref_custom_drawer_background_color", -1);
        }
        return -1;
    }

    public final boolean isSesameLongpressEnabled() {
        return prefs.getBoolean("pref_enable_sesame_longpress", false);
    }

    public final boolean isTwoRowDockEnabled() {
        return prefs.getBoolean("pages_two_row_dock", false);
    }

    public final int getDrawerOpacity() {
        if (prefs.getBoolean("pref_enable_custom_drawer_background", false)) {
            return prefs.getInt("pref_drawer_opacity_level", 100);
        }
        return -1;
    }

    /**
     * With the toggle on, returns the stored color or -1. With it off, picks a color resource by
     * the ordinal of the current theme: ordinals 0 to 3 each have one, and any other ordinal
     * throws UnknownThemeException. getDrawerQsbColor follows the same steps with its own keys.
     */
    public final int getWorkspaceQsbColor() {
        if (prefs.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            return prefs.getInt("pref_workspace_qsb_color", -1);
        }
        int color;
        switch (LauncherThemeUtils.getTheme(context).ordinal()) {
            case 0:
                color = ContextUtils.getColor(context, R.color.h3);
                return color;
            case 1:
                color = ContextUtils.getColor(context, R.color.h2);
                return color;
            case 2:
                color = ContextUtils.getColor(context, R.color.h1);
                return color;
            case 3:
                color = ContextUtils.getColor(context, R.color.h4);
                return color;
            default:
                throw new UnknownThemeException();
        }
    }

    /** No calendar provider on this device, so there are no events to show. */
    public final boolean getCalendarEventsDisabled() {
        return context.getPackageManager().resolveContentProvider(CalendarContract.AUTHORITY, 0) == null;
    }

    public final boolean isSmartspaceEventsShown() {
        return prefs.getBoolean("pref_smartspace_show_events", false);
    }

    /**
     * The default is the invariant profile's numColumns, so an unset value follows the current
     * grid; getDesktopColumns uses the same default.
     */
    public final int getDrawerColumns() {
        return prefs.getInt("pref_drawer_columns",
                getInvariantDeviceProfile().numColumns);
    }

    /**
     * An empty override means none is chosen, so the default mask is returned. Calling
     * getOverrideIconShape may also delete a stored shape as a side effect.
     */
    public final String getIconShape() {
        String overrideShape = this.getOverrideIconShape();
        boolean flag = overrideShape.length() == 0;
        if (flag) {
            return this.getDefaultIconMask();
        }
        return overrideShape;
    }

    public final boolean isCustomIconTextColorEnabled() {
        return prefs.getBoolean("pref_enable_custom_icon_text_color", false);
    }

    public final boolean isSesameSearchEnabled() {
        return prefs.getBoolean("pref_enable_sesame_search", false);
    }

    public final boolean isCustomDockIconTextColorEnabled() {
        return prefs.getBoolean("pref_enable_custom_dock_icon_text_color", false);
    }

    /**
     * Gated on the custom icon text color flag. The stored percent is divided by 100.0f, so 85
     * gives 0.85f and an unset value gives 1.0f; getCustomIconScale uses the same gate and
     * arithmetic.
     */
    public final float getCustomIconTextScale() {
        if (isCustomIconTextColorEnabled()) {
            return prefs.getInt("pref_custom_icon_text_scale", 100) / 100.0f;
        }
        return 1.0f;
    }

    public final boolean isCustomGradientGlowEnabled() {
        return prefs.getBoolean("pref_enable_custom_gradient_glow", false);
    }

    /**
     * commit() writes to disk before returning, unlike the apply() calls elsewhere in the class.
     * setDrawerTabs does the same for the "drawer_tabs" key.
     */
    public final void setDrawerFolders(String value) {
        Checks.checkNotNullParameter(value, "value");
        SharedPreferences sharedPreferences = prefs;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Checks.checkExpressionValueIsNotNull(editor, "editor");
        editor.putString("drawer_folders", value);
        editor.commit();
    }

    public final int getSmartspaceColor() {
        if (prefs.getBoolean("pref_smartspace_color_toggle", false)) {
            return prefs.getInt("pref_smartspace_color", -1);
        }
        return -1;
    }

    /**
     * Maps the stored string to a StatusBarMode: "show_both" gives DISABLED, "sb_only" gives
     * HIDE_NAVIGATION_BAR, "nav_only" gives HIDE_STATUS_BAR, and "hide_both" gives ENABLED.
     */
    public final StatusBarMode getStatusNavigationBars() {
        StatusBarMode statusBarMode =
                StatusBarMode.DISABLED;
        String modeName = prefs.getString("status_navigation_bars", "show_both");
        if (modeName != null) {
            switch (modeName) {
            case "show_both": return statusBarMode;
            case "sb_only": return StatusBarMode.HIDE_NAVIGATION_BAR;
            case "nav_only": return StatusBarMode.HIDE_STATUS_BAR;
            case "hide_both": return StatusBarMode.ENABLED;
            }
        }
        // Any other string, or null, is logged and removed. The next read then gets "show_both"
        // and returns DISABLED, the same value returned here.
        Log.w("Prefs", "Immersive mode " + modeName + " not supported");
        prefs.edit().remove("status_navigation_bars").apply();
        return statusBarMode;
    }

    public final boolean isDrawerSearchBarShown() {
        return prefs.getBoolean("pref_show_drawer_search_bar", true);
    }

    public final int getGlowOverflow() {
        if (isCustomGradientGlowEnabled()) {
            return prefs.getInt("pref_glow_overflow", 100);
        }
        return -1;
    }

    /**
     * With the custom dock tweaks off, icon text is always shown. With them on, text shows only if
     * "pref_enable_dock_icon_text" is set, which defaults to false, so turning the tweaks on hides
     * the text until it is enabled.
     */
    public final boolean isDockIconTextShown() {
        if (isCustomDockIconTextColorEnabled()) {
            return prefs.getBoolean("pref_enable_dock_icon_text", false);
        }
        return true;
    }

    /**
     * Converts a stored percent to a factor: 150 gives 1.5f, and an unset value gives 1.0f.
     */
    public final float getNotificationDotScale() {
        if (prefs.getBoolean("pref_enable_custom_notification_dot_size", false)) {
            return prefs.getInt("pref_notification_dot_size", 100) / 100.0f;
        }
        return 1.0f;
    }

    public final boolean isSearchBarColored() {
        return prefs.getBoolean("pref_show_search_bar_colored_g", false);
    }

    public final boolean isSmartspaceInDock() {
        return prefs.getBoolean("pref_show_smartspace_in_dock", false);
    }

    /**
     * Uses a three-step fallback. If the toggle is on, it returns the stored G-icon color or -1;
     * otherwise it returns the accent color when the colored search bar is on; otherwise -1. It
     * shares its toggle with getWorkspaceQsbColor, so one switch controls both colors.
     */
    public final int getWorkspaceGIconQsbColor() {
        if (prefs.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            return prefs.getInt("pref_gicon_qsb_color", -1);
        }
        if (isSearchBarColored()) {
            return LauncherThemeUtils.getAccentColor(context);
        }
        return -1;
    }

    public final boolean isCondensedTextUsed() {
        return prefs.getBoolean("pref_use_condensed_text", true);
    }

    public final float getCustomDockIconSize() {
        if (isCustomDockIconTextColorEnabled()) {
            return prefs.getInt("pref_custom_dock_icon_size", 100) / 100.0f;
        }
        return 1.0f;
    }

    public final int getFolderBackgroundColor() {
        if (prefs.getBoolean("pref_folder_background_color_toggle", false)) {
            return prefs.getInt("pref_folder_background_color", -1);
        }
        return -1;
    }

    public final int getDesktopColumns() {
        return prefs.getInt("pref_desktop_columns",
                getInvariantDeviceProfile().numColumns);
    }

    public final boolean isWallpaperDimmerEnabled() {
        return prefs.getBoolean("wallpaper_dimmer_toggle", false);
    }

    public final void setDrawerTabs(String value) {
        Checks.checkNotNullParameter(value, "value");
        SharedPreferences sharedPreferences = prefs;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Checks.checkExpressionValueIsNotNull(editor, "editor");
        editor.putString("drawer_tabs", value);
        editor.commit();
    }

    /**
     * Keeps the stored shape only if it appears in the string array R.array.a1; otherwise the key
     * is deleted.
     */
    public final String getOverrideIconShape() {
        String str = prefs.getString("pref_override_icon_shape", "");
        Checks.checkNotNull(str);
        Checks.checkNotNullExpressionValue(str,
                "prefs.getString(KEY_OVERRIDE_ICON_SHAPE, \"\")!!");
        String[] array = context.getResources().getStringArray(R.array.a1);
        Checks.checkNotNullExpressionValue(array,
                "context.resources.getStr\u2026pe_override_paths_values)");
        int index = ArraysKt.indexOf(array, str);
        // Drop a stored shape that is no longer among the known values
        if (index == -1) {
            prefs.edit().remove("pref_override_icon_shape").apply();
        }
        // Reads again after the possible removal. apply() updates the in-memory values at once, so
        // this read returns the default rather than the rejected value.
        String str2 = prefs.getString("pref_override_icon_shape", "");
        Checks.checkNotNull(str2);
        return str2;
    }

    public final boolean isCustomDockIconTextColorSet() {
        return prefs.getBoolean("pref_custom_dock_icon_text_color_toggle", false);
    }

    public final int getDrawerQsbColor() {
        if (prefs.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            return prefs.getInt("pref_drawer_qsb_color", -1);
        }
        int color;
        switch (LauncherThemeUtils.getTheme(context).ordinal()) {
            case 0:
                color = ContextUtils.getColor(context, R.color.h3);
                return color;
            case 1:
                color = ContextUtils.getColor(context, R.color.h2);
                return color;
            case 2:
                color = ContextUtils.getColor(context, R.color.h1);
                return color;
            case 3:
                color = ContextUtils.getColor(context, R.color.h4);
                return color;
            default:
                throw new UnknownThemeException();
        }
    }

    /**
     * Derives a default unit from the country, then returns the stored unit if there is one, or
     * else that default.
     */
    public final String getTemperatureUnit() {
        String str;
        TelephonyManager manager =
                ContextUtils.getSystemService(context, TelephonyManager.class);
        // With no TelephonyManager, or a null network country, str stays null and the default
        // becomes Celsius. An empty network country falls back to the default locale's country.
        if (manager != null) {
            str = manager.getNetworkCountryIso();
            if (str != null) {
                boolean flag = str.length() == 0;
                if (flag) {
                    Locale locale = Locale.getDefault();
                    Checks.checkNotNullExpressionValue(locale, "Locale.getDefault()");
                    str = locale.getCountry();
                    Checks.checkNotNullExpressionValue(str, "Locale.getDefault().country");
                } else {
                    Checks.checkNotNull(str);
                }
            }
        } else {
            str = null;
        }
        String str2;
        Locale locale = Locale.US;
        Checks.checkNotNullExpressionValue(locale, "Locale.US");
        // The network country code is lower case, the locale's country upper case
        if (Checks.areEqual(str != null ? str.toUpperCase(Locale.ROOT) : null, locale.getCountry())) {
            // For example, network country "us" upper-cases to "US", which equals Locale.US's
            // country, so the default is "use_fahrenheit". A country of "de" becomes "DE" and
            // gives "use_celsius".
            str2 = "use_fahrenheit";
        } else {
            str2 = "use_celsius";
        }
        String s = prefs.getString("pref_temperature_unit", str2);
        Checks.checkNotNull(s);
        return s;
    }

    public final boolean isDockEnabled() {
        return prefs.getBoolean("pages_enable_dock", true);
    }

    /**
     * Folder icon text scale and getCustomFolderIconSize share the folder tweaks toggle. Each
     * divides the stored percent by 100.0f and returns 1.0f when the toggle is off.
     */
    public final float getCustomFolderIconTextScale() {
        if (isCustomFolderTweaksEnabled()) {
            return prefs.getInt("pref_custom_folder_icon_text_scale", 100) / 100.0f;
        }
        return 1.0f;
    }

    public final boolean isDockSearchBarShown() {
        return prefs.getBoolean("pref_show_dock_search_bar", true);
    }

    public final float getCustomFolderIconSize() {
        if (isCustomFolderTweaksEnabled()) {
            return prefs.getInt("pref_custom_folder_icon_size", 100) / 100.0f;
        }
        return 1.0f;
    }

    public final boolean isWorkspaceSearchBarShown() {
        return prefs.getBoolean("pref_show_workspace_search_bar", false);
    }

    /** The city typed in for the weather, empty before one is. */
    public final String getLocationSelected() {
        return prefs.getString("pref_weather_owm_location", "");
    }

    /**
     * Reads the same key as getLocationSelected but returns null instead of "" when nothing is
     * stored, so callers can tell an unset value from a set one.
     */
    public final String getWeatherLocation() {
        return prefs.getString("pref_weather_owm_location", null);
    }

    public final float getCustomDockIconTextScale() {
        if (isCustomDockIconTextColorEnabled()) {
            return prefs.getInt("pref_custom_dock_icon_text_scale", 100) / 100.0f;
        }
        return 1.0f;
    }

    public final int getCustomIconTextColor() {
        if (prefs.getBoolean("pref_custom_icon_text_color_toggle", false)) {
            return prefs.getInt("pref_custom_icon_text_color", -1);
        }
        return -1;
    }

    /**
     * Returns 100 both when the toggle is off and when it is on with nothing stored.
     */
    public final int getDockHeight() {
        if (prefs.getBoolean("dock_height_toggle", false)) {
            return prefs.getInt("dock_height", 100);
        }
        return 100;
    }

    /**
     * Gated on the workspace icon text color flag. It divides the stored percent by 100.0f, so 120
     * gives 1.2f.
     */
    public final float getCustomWorkspaceIconSize() {
        if (isCustomWorkspaceIconTextColorEnabled()) {
            return prefs.getInt("pref_custom_workspace_icon_size", 100) / 100.0f;
        }
        return 1.0f;
    }

    public final boolean isMinusOneEnabled() {
        return prefs.getBoolean("pref_enable_minus_one", true);
    }

    /**
     * Uses the same three-step fallback as getWorkspaceGIconQsbColor, with the drawer toggle and
     * the key "pref_gicon_qsb_drawer_color".
     */
    public final int getDrawerGIconQsbColor() {
        if (prefs.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            return prefs.getInt("pref_gicon_qsb_drawer_color", -1);
        }
        if (isSearchBarColored()) {
            return LauncherThemeUtils.getAccentColor(context);
        }
        return -1;
    }

    /**
     * Takes the profile from the LauncherAppState returned by getInstanceNoCreate, so that state
     * must be in place before the column getters run.
     */
    public final InvariantDeviceProfile getInvariantDeviceProfile() {
        LauncherAppState instanceNoCreate =
                LauncherAppState.getInstanceNoCreate();
        Checks.checkNotNullExpressionValue(instanceNoCreate,
                "LauncherAppState.getInstanceNoCreate()");
        InvariantDeviceProfile idp =
                instanceNoCreate.getInvariantDeviceProfile();
        Checks.checkNotNullExpressionValue(idp,
                "LauncherAppState.getInst\u2026().invariantDeviceProfile");
        return idp;
    }

    public final int getNotificationBadgeColor() {
        if (prefs.getBoolean("pref_notification_badge_color_toggle", false)) {
            return prefs.getInt("pref_notification_badge_color", -1);
        }
        return -1;
    }

    public final int getGradientBottomGlowColor() {
        if (isCustomGradientGlowEnabled()) {
            return prefs.getInt("pref_enable_custom_gradient_bottom_glow_color", -1);
        }
        return -1;
    }

    public final boolean isCustomWorkspaceIconTextColorEnabled() {
        return prefs.getBoolean("pref_enable_custom_workspace_icon_text_color", false);
    }

    public final float getCustomIconScale() {
        if (isCustomIconTextColorEnabled()) {
            return prefs.getInt("pref_custom_icon_size", 100) / 100.0f;
        }
        return 1.0f;
    }

    /**
     * Dock background color follows the toggle pattern, giving -1 when the toggle is off or no
     * color is stored.
     */
    public final int getDockBackgroundColor() {
        if (prefs.getBoolean("pref_dock_background_color_toggle", false)) {
            return prefs.getInt("pref_dock_background_color", -1);
        }
        return -1;
    }

    /**
     * Workspace icon text color uses its own toggle, separate from the flag that gates the
     * workspace icon size, and returns -1 when that toggle is off or no color is stored.
     */
    public final int getCustomWorkspaceIconTextColor() {
        if (prefs.getBoolean("pref_custom_workspace_icon_text_color_toggle", false)) {
            return prefs.getInt("pref_custom_workspace_icon_text_color", -1);
        }
        return -1;
    }
}
