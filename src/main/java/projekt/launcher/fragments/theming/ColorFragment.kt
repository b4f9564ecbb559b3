/*
 * Builds its preference screen in code, one entry per ColorSetting in SETTINGS and in that order,
 * each opening a colour dialog seeded with the stored colour. The public apply and commit methods
 * each pass one fixed key to store. store looks that key up in SETTINGS, writes the colour and
 * turns on the matching toggle in a single edit, then adds the colour to the palette.
 */
package projekt.launcher.fragments.theming

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.ShowColorDialogCoroutine
import com.android.launcher3.saveToPalette
import kotlinx.coroutines.launch
import projekt.launcher.App
import projekt.launcher.R

/**
 * The colour settings: each entry opens the colour chooser, and the chosen colour is stored under
 * the key that LauncherPrefs reads it from, with that key's toggle turned on.
 */
class ColorFragment : BasePreferenceFragment() {
    /** A colour setting: the chooser's key, its title, whether it takes alpha, its pref and toggle. */
    private class ColorSetting(val key: String, val title: Int, val alpha: Boolean, val pref: String, val toggle: String)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext()).also { screen ->
            for (setting in SETTINGS) {
                screen.addPreference(Preference(screen.context).apply {
                    key = setting.key
                    setTitle(setting.title)
                    setOnPreferenceClickListener {
                        // When the pref has never been written, the dialog gets -1 as its current
                        // colour.
                        val current = App.preferences.prefs.getInt(setting.pref, -1)
                        val dialog = ShowColorDialogCoroutine(this@ColorFragment, setting.title, setting.alpha, current, setting.key)
                        // The dialog runs in the fragment's lifecycleScope, so its coroutine is
                        // cancelled if the fragment is destroyed while it is open.
                        lifecycleScope.launch { dialog.invoke(this) }
                        // Returning true marks the click as handled.
                        true
                    }
                })
            }
        }
    }

    private fun store(key: String, color: Int) {
        // first throws for a key that is not in SETTINGS; each of the thirteen keys passed by the
        // methods below is listed there.
        val setting = SETTINGS.first { it.key == key }
        // Writing both values in one edit keeps the colour and its toggle together, and apply
        // commits them to disk asynchronously.
        App.preferences.prefs.edit().putInt(setting.pref, color).putBoolean(setting.toggle, true).apply()
        saveToPalette(requireContext(), color)
    }

    /**
     * These differ only in name and key. Whether a name says apply or commit, each one stores the
     * colour the same way.
     */
    fun commitScrimColor(color: Int) = store("scrim", color)
    fun applySmartspaceColor(color: Int) = store("smartspace_color", color)
    fun applyDrawerScrollIndicatorColor(color: Int) = store("drawer_scroll_indicator", color)
    fun applyFolderBackgroundColor(color: Int) = store("folder_background", color)
    fun commitNotificationBadgeColor(color: Int) = store("notification_badge", color)
    fun applyTopGlowColor(color: Int) = store("top_glow", color)
    fun applyBottomGlowColor(color: Int) = store("bottom_glow", color)
    fun applyDrawerQsbColor(color: Int) = store("allapps_qsb", color)
    fun applyDockIndicatorColor(color: Int) = store("dock_indicator", color)
    fun applyWorkspaceQsbColor(color: Int) = store("workspace_qsb", color)
    fun applyDockBackgroundColor(color: Int) = store("dock_background", color)
    fun applyGiconQsbDrawerColor(color: Int) = store("gicon_qsb_drawer", color)
    fun applyGiconQsbColor(color: Int) = store("gicon_qsb", color)

    private companion object {
        // Some settings share a toggle. Both glow colours turn on
        // pref_enable_custom_gradient_glow, gicon_qsb_drawer turns on the drawer qsb toggle, and
        // gicon_qsb turns on the workspace qsb toggle, so storing either colour of a pair turns on
        // the shared toggle. The third field decides whether the chooser offers alpha.
        val SETTINGS = listOf(
            ColorSetting("scrim", R.string.color_scrim, true, "pref_custom_drawer_background_color", "pref_enable_custom_drawer_background"),
            ColorSetting("smartspace_color", R.string.color_smartspace, false, "pref_smartspace_color", "pref_smartspace_color_toggle"),
            ColorSetting("drawer_scroll_indicator", R.string.color_drawer_scroll_indicator, false, "pref_drawer_scroll_indicator", "pref_drawer_scroll_indicator_toggle"),
            ColorSetting("folder_background", R.string.color_folder_background, true, "pref_folder_background_color", "pref_folder_background_color_toggle"),
            ColorSetting("notification_badge", R.string.color_notification_badge, false, "pref_notification_badge_color", "pref_notification_badge_color_toggle"),
            ColorSetting("top_glow", R.string.color_top_glow, true, "pref_enable_custom_gradient_top_glow_color", "pref_enable_custom_gradient_glow"),
            ColorSetting("bottom_glow", R.string.color_bottom_glow, true, "pref_enable_custom_gradient_bottom_glow_color", "pref_enable_custom_gradient_glow"),
            ColorSetting("allapps_qsb", R.string.color_drawer_qsb, true, "pref_drawer_qsb_color", "pref_drawer_qsb_color_toggle"),
            ColorSetting("dock_indicator", R.string.color_dock_indicator, false, "pref_dock_indicator_color", "pref_dock_indicator_color_toggle"),
            ColorSetting("workspace_qsb", R.string.color_workspace_qsb, true, "pref_workspace_qsb_color", "pref_workspace_qsb_color_toggle"),
            ColorSetting("dock_background", R.string.color_dock_background, true, "pref_dock_background_color", "pref_dock_background_color_toggle"),
            ColorSetting("gicon_qsb_drawer", R.string.color_gicon_qsb_drawer, false, "pref_gicon_qsb_drawer_color", "pref_drawer_qsb_color_toggle"),
            ColorSetting("gicon_qsb", R.string.color_gicon_qsb, false, "pref_gicon_qsb_color", "pref_workspace_qsb_color_toggle"),
        )
    }
}
