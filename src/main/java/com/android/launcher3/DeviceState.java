package com.android.launcher3;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.animation.Interpolator;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;

/** Device and licence state. */
public final class DeviceState {
    /** The wallpaper asks for a dark theme; WallpaperColorInfo keeps it up to date. */
    public static boolean isDarkWallpaper;
    /** A screen at least 600dp wide on its shorter side; App sets it as it starts. */
    public static boolean isTablet;
    /** Before Android 8 there are no adaptive icons, so no icon back shapes. */
    public static final boolean isLegacyDevice = android.os.Build.VERSION.SDK_INT < 26;

    private DeviceState() {
    }

    /** The key id that the key service reported, App.NO_KEY until then. */
    public static int getState() {
        return App.getInstance().getKeyId();
    }

    /** The index that the premium gate starts its checks from. */
    public static int defaultIndex() {
        return 0;
    }

    /** Low-RAM devices keep blur off, and icon shapes too. */
    public static boolean isBlurRestricted() {
        return App.getInstance().getSystemService(ActivityManager.class).isLowRamDevice();
    }

    public static int currentLevel() {
        return getState();
    }

    public static int getFlags() {
        return getState();
    }

    /** The premium gate, as applyPreference. */
    public static void applyLock(Activity activity, Preference preference, boolean premium) {
        applyPreference(null, preference, premium);
    }

    /** The premium gate, as applyPreference. */
    public static void applyState(PreferenceStore store, Preference preference, boolean premium) {
        applyPreference(null, preference, premium);
    }

    /**
     * The premium gate: without a valid key a premium preference stays locked (disabled). The lock
     * is held as an unmet dependency, so a screen's own setEnabled(true) cannot lift it.
     */
    public static void applyPreference(PreferenceScreen screen, Preference preference, boolean premium) {
        if (preference != null && premium && !App.getHasValidKey()) {
            preference.setEnabled(false);
            preference.onDependencyChanged(preference, true);
        }
    }

    /** Search through the Sesame app is switched on. */
    public static boolean isSesameEnabled() {
        return App.Companion.getPreferences().isSesameSearchEnabled();
    }

    public static boolean isShowSearchBarOriginal(Context context) {
        return App.Companion.getPreferences().isShowSearchBarOriginal();
    }

    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The dock has room for the smartspace: one panel, as the launcher puts no dock views on two. */
    public static boolean isSmartspaceDockCompatible(Context context) {
        return !LauncherAppState.getInstance(context).getInvariantDeviceProfile()
                .getDeviceProfile(context).isTwoPanel;
    }

    /** The hidden dashboards named by pref_hidden_dashboards (comma separated), none for no_dashboards. */
    public static Set<String> getDashboards(Context context, String hiddenDashboards) {
        if ("no_dashboards".equals(hiddenDashboards) || hiddenDashboards.isEmpty()) {
            return Collections.emptySet();
        }
        return new HashSet<>(Arrays.asList(hiddenDashboards.split(",")));
    }

    /** The drawer shows the blurred wallpaper. */
    public static boolean isDrawerBlurEnabled(Context context) {
        return App.Companion.getPreferences().prefs.getBoolean("pages_enable_drawer_blur", false);
    }

    /** The dock shows the blurred wallpaper. */
    public static boolean isDockBlurEnabled(Context context) {
        return App.Companion.getPreferences().prefs.getBoolean("pages_enable_dock_blur", false);
    }

    /** The dock stands at the side, as on a phone in landscape. */
    public static boolean isDockOnSide() {
        DeviceProfile profile = App.Companion.getPreferences().current;
        return profile != null && profile.isVerticalBarLayout();
    }

    /**
     * Maps value from fromMin..fromMax onto toMin..toMax along the interpolator; outside the range
     * the ends hold.
     */
    public static float mapRange(float value, float fromMin, float fromMax, float toMin, float toMax,
            Interpolator interpolator) {
        float progress = Math.max(0f, Math.min(1f, (value - fromMin) / (fromMax - fromMin)));
        return toMin + (toMax - toMin) * interpolator.getInterpolation(progress);
    }

    /** Every launcher activity of this user. */
    public static List<LauncherActivityInfo> getActivityList(Context context) {
        return context.getSystemService(LauncherApps.class).getActivityList(null, Process.myUserHandle());
    }
}
