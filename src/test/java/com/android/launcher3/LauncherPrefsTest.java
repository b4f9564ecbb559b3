/*
 * Checks the typed getters of LauncherPrefs against raw values written straight into its
 * SharedPreferences. The tests cover ints, numbers stored as strings, booleans and strings that
 * map to enum constants; settings that return a default while their toggle is off; unknown stored
 * values that are deleted and replaced by a default; and the theme and temperature unit, which
 * follow the day or night configuration and the network country.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import projekt.launcher.App;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherPrefsTest {
    private LauncherPrefs launcherPrefs;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        launcherPrefs = App.getInstance().getPrefs();
        prefs = launcherPrefs.prefs;
    }

    @Test
    public void typedSettingsReadWhatIsStored() {
        // LauncherAppState is obtained before the first getter, so the default of 5 desktop
        // columns is read with the app state already built.
        LauncherAppState.getInstance(launcherPrefs.context);
        assertEquals(5, launcherPrefs.getDesktopColumns());
        prefs.edit().putInt("pref_drawer_columns", 6).putString("pref_text_style", "3")
                .putBoolean("pages_enable_dock", false).putString("pref_lock_screen_mode", "screen_lock_rooted")
                .putString("status_navigation_bars", "sb_only").apply();
        assertEquals(6, launcherPrefs.getDrawerColumns());
        // The text style stored as the string "3" comes back as the int 3.
        assertEquals(3, launcherPrefs.getTextStyle());
        assertFalse(launcherPrefs.isDockEnabled());
        // Stored strings map to enum constants compared by identity: "screen_lock_rooted" gives
        // ROOT and "sb_only" gives HIDE_NAVIGATION_BAR.
        assertSame(LockScreenMode.ROOT, launcherPrefs.getLockScreenMode());
        assertSame(StatusBarMode.HIDE_NAVIGATION_BAR, launcherPrefs.getStatusNavigationBars());
        // With no accent stored, the accent color is the first entry of the accent color array.
        assertEquals(launcherPrefs.context.getResources().getIntArray(R.array.launcher_accent_colors)[0],
                LauncherThemeUtils.getAccentColor(launcherPrefs.context));
    }

    @Test
    public void toggleDependentGettersFallBackWhileTheirToggleIsOff() {
        prefs.edit().putInt("pref_custom_icon_size", 150).putInt("pref_dock_background_color", 0xFF123456)
                .putInt("dock_height", 80).apply();
        // While the toggles are off the stored values are ignored: the getters give scale 1.0,
        // color -1 and height 100 instead of 150, 0xFF123456 and 80.
        assertEquals(1.0f, launcherPrefs.getCustomIconScale(), 0f);
        assertEquals(-1, launcherPrefs.getDockBackgroundColor());
        assertEquals(100, launcherPrefs.getDockHeight());
        prefs.edit().putBoolean("pref_enable_custom_icon_text_color", true)
                .putBoolean("pref_dock_background_color_toggle", true).putBoolean("dock_height_toggle", true).apply();
        // With the three toggles set, the stored values come through, and the size of 150 is
        // divided by 100 to give a scale of 1.5.
        assertEquals(1.5f, launcherPrefs.getCustomIconScale(), 0f);
        assertEquals(0xFF123456, launcherPrefs.getDockBackgroundColor());
        assertEquals(80, launcherPrefs.getDockHeight());
    }

    @Test
    public void unknownLockModeAndBarValuesAreRemovedAndDefaulted() {
        prefs.edit().putString("pref_lock_screen_mode", "screen_lock_magic")
                .putString("status_navigation_bars", "hide_some").apply();
        // Unknown strings fall back to DEVICE_ADMIN and DISABLED, and reading them deletes both
        // keys, so later reads find nothing stored.
        assertSame(LockScreenMode.DEVICE_ADMIN, launcherPrefs.getLockScreenMode());
        assertSame(StatusBarMode.DISABLED, launcherPrefs.getStatusNavigationBars());
        assertFalse(prefs.contains("pref_lock_screen_mode"));
        assertFalse(prefs.contains("status_navigation_bars"));
    }

    @Test
    public void themeResolvesAutoThemesByDayAndNightAndResetsAnUnknownOne() {
        final Context context = launcherPrefs.context;
        prefs.edit().putString("pref_launcher_theme", "auto_black_theme").apply();
        // One stored auto theme gives LIGHT in the day configuration and BLACK once the night
        // qualifier is added.
        assertSame(ThemeMode.LIGHT, LauncherThemeUtils.getTheme(context));
        RuntimeEnvironment.setQualifiers("+night");
        assertSame(ThemeMode.BLACK, LauncherThemeUtils.getTheme(context));
        // Under that black theme the drawer color matches the color resource h4.
        assertEquals(ContextUtils.getColor(context, R.color.h4), launcherPrefs.getDrawerQsbColor());
        prefs.edit().putString("pref_launcher_theme", "dark_theme").apply();
        assertSame(ThemeMode.DARK, LauncherThemeUtils.getTheme(context));
        prefs.edit().putString("pref_launcher_theme", "neon_theme").apply();
        // An unrecognised theme name reads as TRANSPARENT and its key is removed.
        assertSame(ThemeMode.TRANSPARENT, LauncherThemeUtils.getTheme(context));
        assertFalse(prefs.contains("pref_launcher_theme"));
    }

    @Test
    public void overrideIconShapeNotAmongTheKnownValuesIsDropped() {
        // The second entry of that array is one of the accepted shape values, so it is kept and
        // returned by getIconShape.
        final String circle = launcherPrefs.context.getResources().getStringArray(R.array.a1)[1];
        prefs.edit().putString("pref_override_icon_shape", circle).apply();
        assertEquals(circle, launcherPrefs.getIconShape());
        prefs.edit().putString("pref_override_icon_shape", "M0,0 L1,1 Z").apply();
        // A path string outside the array is dropped: the override reads as empty and getIconShape
        // falls back to the default mask.
        assertEquals("", launcherPrefs.getOverrideIconShape());
        assertEquals(launcherPrefs.getDefaultIconMask(), launcherPrefs.getIconShape());
    }

    @Test
    public void temperatureUnitFollowsTheNetworkCountry() {
        final TelephonyManager telephony = launcherPrefs.context.getSystemService(TelephonyManager.class);
        Shadows.shadowOf(telephony).setNetworkCountryIso("us");
        // With no unit stored, a US network country gives Fahrenheit and a German one Celsius; a
        // stored unit then wins over the country.
        assertEquals("use_fahrenheit", launcherPrefs.getTemperatureUnit());
        Shadows.shadowOf(telephony).setNetworkCountryIso("de");
        assertEquals("use_celsius", launcherPrefs.getTemperatureUnit());
        prefs.edit().putString("pref_temperature_unit", "use_fahrenheit").apply();
        assertEquals("use_fahrenheit", launcherPrefs.getTemperatureUnit());
    }
}
