/*
 * Settings screen for the desktop, app drawer and dock grid sizes, where each seekbar drives a
 * matching preview. onCreatePreferences loads the preference XML, seeds each seekbar from stored
 * values (falling back to the device profile), attaches listeners and draws the first previews.
 * Desktop and drawer each share one listener across their row and column bars. Since a change
 * event carries only the changed value, the listener reads the other dimension from stored
 * preferences.
 */
package projekt.launcher.fragments.layout

import android.os.Bundle
import androidx.preference.Preference
import com.android.launcher3.BasePreferenceFragment
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.views.GridPreviewPreference
import projekt.launcher.views.SeekbarPreference

class GridFragment : BasePreferenceFragment() {

    /**
     * Lazy, so the lookup runs only after addPreferencesFromResource has inflated the XML; the !!
     * throws if the key is absent.
     */
    private val desktopPreview: GridPreviewPreference by lazy { findPreference("pref_grid_preview_desktop")!! }
    private val drawerPreview: GridPreviewPreference by lazy { findPreference("pref_grid_preview_drawer")!! }
    private val dockPreview: GridPreviewPreference by lazy { findPreference("pref_grid_preview_dock")!! }

    /**
     * The index picks the branch inside PreferenceChangeListener: 0 for desktop, 1 for drawer.
     * Each listener keeps a reference to this fragment to reach its previews.
     */
    val desktopChangeListener: Preference.OnPreferenceChangeListener = PreferenceChangeListener(0, this)
    val drawerChangeListener: Preference.OnPreferenceChangeListener = PreferenceChangeListener(1, this)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.a3)

        findPreference<SeekbarPreference>("pref_hotseat_columns")!!.apply {
            onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                    // The dock preview is always one row, so choosing 5 draws a 1x5 grid.
                    dockPreview.setGrid(1, newValue as Int)
                    return true
                }
            }
            value = App.preferences.prefs.getInt("pref_hotseat_columns", App.preferences.invariantDeviceProfile.numHotseatIcons)
            // The preview is drawn directly here, because assigning value above does not by itself
            // run the change listener.
            dockPreview.setGrid(1, App.preferences.prefs.getInt("pref_hotseat_columns", App.preferences.invariantDeviceProfile.numHotseatIcons))
        }

        // Pages get no listener because no preview depends on them.
        findPreference<SeekbarPreference>("pref_hotseat_pages")!!.value =
            App.preferences.prefs.getInt("pref_hotseat_pages", 1)

        findPreference<SeekbarPreference>("pref_desktop_columns")!!.apply {
            onPreferenceChangeListener = desktopChangeListener
            value = App.preferences.desktopColumns
            // The arguments are rows first, then columns, matching every other setGrid call here.
            desktopPreview.setGrid(
                App.preferences.prefs.getInt("pref_desktop_rows", App.preferences.invariantDeviceProfile.numRows),
                App.preferences.desktopColumns
            )
        }

        findPreference<SeekbarPreference>("pref_desktop_rows")!!.apply {
            onPreferenceChangeListener = desktopChangeListener
            value = App.preferences.prefs.getInt("pref_desktop_rows", App.preferences.invariantDeviceProfile.numRows)
        }

        findPreference<SeekbarPreference>("pref_drawer_columns")!!.apply {
            onPreferenceChangeListener = drawerChangeListener
            value = App.preferences.drawerColumns
            drawerPreview.setGrid(
                App.preferences.prefs.getInt("pref_drawer_rows", App.preferences.invariantDeviceProfile.numRows),
                App.preferences.drawerColumns
            )
        }

        findPreference<SeekbarPreference>("pref_drawer_rows")!!.apply {
            onPreferenceChangeListener = drawerChangeListener
            value = App.preferences.prefs.getInt("pref_drawer_rows", App.preferences.invariantDeviceProfile.numRows)
        }

        // The previews only display the grid and are disabled so they do not act as editable
        // settings.
        desktopPreview.isEnabled = false
        drawerPreview.isEnabled = false
        dockPreview.isEnabled = false
    }

    // index 0 updates the desktop grid preview, index 1 the app drawer grid preview
    private class PreferenceChangeListener(private val index: Int, val fragment: GridFragment) :
        Preference.OnPreferenceChangeListener {
        /**
         * Keys not matched below are ignored. A non-Int newValue makes the cast throw.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            when (index) {
                // Changing desktop columns to 6 while stored rows are 5 draws a 5x6 preview.
                0 -> when (preference.key) {
                    "pref_desktop_columns" -> fragment.desktopPreview.setGrid(
                        App.preferences.prefs.getInt("pref_desktop_rows", App.preferences.invariantDeviceProfile.numRows),
                        newValue as Int
                    )
                    "pref_desktop_rows" -> fragment.desktopPreview.setGrid(newValue as Int, App.preferences.desktopColumns)
                }
                1 -> when (preference.key) {
                    "pref_drawer_columns" -> fragment.drawerPreview.setGrid(
                        App.preferences.prefs.getInt("pref_drawer_rows", App.preferences.invariantDeviceProfile.numRows),
                        newValue as Int
                    )
                    "pref_drawer_rows" -> fragment.drawerPreview.setGrid(newValue as Int, App.preferences.drawerColumns)
                }
            }
            // Returning true accepts the change, so the seekbar keeps the new value.
            return true
        }
    }
}
