/*
 * Builds the desktop settings screen from an XML resource and wires up a navigation entry and the
 * wallpaper dimmer controls. The dimmer toggle and strength slider only get handlers when
 * AppListLoader.dimmerSupported is true; otherwise both are disabled. Each change is committed
 * synchronously to App.preferences.prefs and then passed to the running launcher, if there is one,
 * through getLauncher. The slider works in percent while the stored strength is a fraction, so
 * both directions convert.
 */
package projekt.launcher.fragments.layout.pages

import android.os.Bundle
import androidx.core.content.edit
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.android.launcher3.AppListLoader
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.Constants
import com.android.launcher3.LauncherAppState
import projekt.launcher.App
import projekt.launcher.ProjektLauncher
import projekt.launcher.R
import projekt.launcher.views.SeekbarPreference

class InterfaceDesktopFragment : BasePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.a8)

        // The non-null assertions throw if the XML resource lacks any of these keys.
        val pagesCustomize: Preference = findPreference("pages_overview_customization")!!
        val enableWallpaperDimmer: SwitchPreference = findPreference("wallpaper_dimmer_toggle")!!
        val wallpaperDimmerStrength: SeekbarPreference = findPreference("wallpaper_dimmer_strength")!!

        pagesCustomize.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                NavHostFragment.findNavController(this@InterfaceDesktopFragment).navigate(R.id.bb, null)
                // Returning false after navigating reports the click as not handled to the
                // preference framework.
                return false
            }
        }

        val activity = requireActivity()
        val iconShape = AppListLoader.isIconBackShapeDrawn()
        // Result unused; throws if the value is not a number
        Constants.DEFAULT_VALUE.toInt()

        AppListLoader.setupDimmerPreferences(activity, enableWallpaperDimmer, iconShape == iconShape)

        if (AppListLoader.dimmerSupported) {
            enableWallpaperDimmer.setChecked(App.preferences.isWallpaperDimmerEnabled)

            enableWallpaperDimmer.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference, enabled: Any?): Boolean {
                    // Any value other than Boolean true, including null, counts as disabled.
                    val bool = (enabled == true)

                    wallpaperDimmerStrength.setEnabled(bool)
                    App.preferences.prefs.edit(commit = true) { putBoolean("wallpaper_dimmer_toggle", bool) }
                    // The safe call skips the refresh when getLauncher yields null.
                    getLauncher(this@InterfaceDesktopFragment)?.updateNightModeObserver()

                    return true
                }
            }

            // Sets the slider's starting enabled state from the toggle, matching what the toggle
            // handler does on later changes.
            wallpaperDimmerStrength.setEnabled(enableWallpaperDimmer.isChecked())
            // The slider shows the inverse of the stored dimming factor, as a percentage
            wallpaperDimmerStrength.value = 100 - (App.preferences.prefs.getFloat("wallpaper_dimmer_strength", 0.2f) * 100).toInt()
            wallpaperDimmerStrength.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference, strength: Any?): Boolean {
                    // A slider value of 30 is stored as (100 - 30) / 100 = 0.7. A value that is
                    // not an Int throws ClassCastException.
                    App.preferences.prefs.edit(commit = true) { putFloat("wallpaper_dimmer_strength", (100 - (strength as Int)) / 100f) }
                    getLauncher(this@InterfaceDesktopFragment)?.updateWallpaperDimmer()

                    return true
                }
            }
        } else {
            enableWallpaperDimmer.setEnabled(false)
            wallpaperDimmerStrength.setEnabled(false)
        }
    }

    companion object {
        @JvmStatic
        fun getLauncher(inter: InterfaceDesktopFragment): ProjektLauncher? {
            // Because the cast is to a nullable type, a null launcher comes back as null, while a
            // launcher of any other class throws.
            return LauncherAppState.getInstanceNoCreate().launcher as ProjektLauncher?
        }
    }
}
