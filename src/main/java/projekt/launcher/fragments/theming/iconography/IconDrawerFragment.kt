/*
 * Builds the app drawer icon settings screen from an XML resource and keeps its dependent
 * preferences consistent with the switches above them. A color dialog sends its choice to
 * applyTextColor, which updates the color preference's summary and preview and saves the value to
 * shared preferences. Enabled and visible states are first set from the stored values and switch
 * states, and then set again by change listeners as the user toggles switches. Finally, each key
 * in ICON_PREFERENCE_KEYS that exists on the screen is passed to setIconPreference with the toggle
 * listener.
 */
package projekt.launcher.fragments.theming.iconography

import android.os.Bundle
import androidx.core.content.edit
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.android.launcher3.BaseIconPreviewFragment
import com.android.launcher3.Constants
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.android.launcher3.currentColor
import com.android.launcher3.setIconPreference
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.views.ColorPickerPreference
import projekt.launcher.views.SeekbarPreference
import java.util.Locale

class IconDrawerFragment: BaseIconPreviewFragment() {
    /**
     * Kept as a field so listeners can add it back to its category after it has been removed; it
     * must be assigned before applyTextColor runs.
     */
    private lateinit var appDrawerIconTextColor: ColorPickerPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.icon_drawer_preferences)
        // The cast throws if the XML declares this key with a different preference type.
        appDrawerIconTextColor = findPreference<Preference>("pref_custom_icon_text_color")!! as ColorPickerPreference
        appDrawerIconTextColor.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                MaterialDialog(requireContext()).apply {
                    title(R.string.icon_text_color_title)
                    val intArray = requireContext().resources.getIntArray(R.array.launcher_accent_colors)
                    // Only the resource's accent colors are offered, with the stored color
                    // preselected; picking one runs applyTextColor.
                    colorChooser(
                        intArray,
                        initialSelection = App.preferences.customIconTextColor
                    ) { _: MaterialDialog, newColor: Int ->
                        applyTextColor(newColor)
                    }
                    message(R.string.icon_text_color_message)
                    negativeButton(android.R.string.cancel)
                    show()
                }
                // Returning false reports the click as not handled, so the preference's default
                // click handling still runs.
                false
            }
        }
        // Sets the initial summary and preview from the stored color, and also writes that same
        // value back.
        applyTextColor(App.preferences.customIconTextColor)
        val category = findPreference<PreferenceCategory>("drawer_icon")!!
        val customColors = findPreference<SwitchPreference>("pref_custom_icon_text_color_toggle")!!
        // Turning the toggle on adds the color picker back and enables it; turning it off removes
        // the picker from the screen. Returning true lets the switch store the new value.
        customColors.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            when (newValue as Boolean) {
                true -> {
                    category.addPreference(appDrawerIconTextColor)
                    appDrawerIconTextColor.isEnabled = true
                }
                false -> category.removePreference(appDrawerIconTextColor)
            }
            true
        }
        // Initial visibility comes from the stored flag, because the change listener only fires on
        // user changes.
        if (App.preferences.isCustomIconTextColorEnabled)
            category.addPreference(appDrawerIconTextColor)
        else
            category.removePreference(appDrawerIconTextColor)
        val customSize = findPreference<SeekbarPreference>("pref_custom_icon_size")!!
        // Scales are stored as fractions and shown as percents, so 1.05 becomes 105; toInt drops
        // any remainder.
        customSize.value = (App.preferences.customIconScale * 100).toInt()
        val customTextScale = findPreference<SeekbarPreference>("pref_custom_icon_text_scale")!!
        customTextScale.value = (App.preferences.customIconTextScale * 100).toInt()
        val multipleLines = findPreference<Preference>("pref_enable_icon_multiple_lines")!!
        val enableDrawerLabel = findPreference<SwitchPreference>("pref_enable_app_drawer_label_label")!!
        // The label switch controls only the four label-related preferences; the icon size is left
        // alone.
        enableDrawerLabel.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val enableLabel = newValue as Boolean
            appDrawerIconTextColor.isEnabled = enableLabel
            customTextScale.isEnabled = enableLabel
            multipleLines.isEnabled = enableLabel
            customColors.isEnabled = enableLabel
            true
        }
        val enableCustomizations = findPreference<SwitchPreference>("pref_enable_custom_icon_text_color")!!
        enableCustomizations.let {
            it.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                val enable = newValue as Boolean
                // The label-related preferences need both the master switch and the label switch
                // on. For example, master on and label off gives false.
                val enableTextColor = enable && enableDrawerLabel.isChecked
                enableDrawerLabel.isEnabled = enable
                customSize.isEnabled = enable
                appDrawerIconTextColor.isEnabled = enableTextColor
                customTextScale.isEnabled = enableTextColor
                multipleLines.isEnabled = enableTextColor
                customColors.isEnabled = enableTextColor
                true
            }
            // Applies the same rules once at setup, using the switches' current checked states.
            val enableTextColor = it.isChecked && enableDrawerLabel.isChecked
            enableDrawerLabel.isEnabled = it.isChecked
            customSize.isEnabled = it.isChecked
            appDrawerIconTextColor.isEnabled = enableTextColor
            customTextScale.isEnabled = enableTextColor
            multipleLines.isEnabled = enableTextColor
            customColors.isEnabled = enableTextColor
        }
        ICON_PREFERENCE_KEYS.forEach {
            // Keys that are missing from this screen are skipped.
            findPreference<Preference>(it)?.let { preference ->
                val listener = toggleListener
                val current = currentColor
                // The parsed default is not used, so the flag passed below is always true
                Constants.DEFAULT_VALUE.toInt()
                listener.setIconPreference(preference, current == current)
            }
        }
    }

    fun applyTextColor(newValue: Int) {
        // The color is handled as an ARGB int, so 0xFF2196F3 gives "FF2196F3", and substring(2)
        // drops the alpha to show "#2196F3". This needs eight hex digits, which holds when alpha
        // is at least 0x10.
        val hexColor = Integer.toHexString(newValue).uppercase(Locale.ROOT)
        appDrawerIconTextColor.summary = "#${hexColor.substring(2)}"
        // The preview is redrawn only when the color actually differs.
        if (newValue != appDrawerIconTextColor.color) {
            appDrawerIconTextColor.color = newValue
            appDrawerIconTextColor.refreshPreview()
        }
        // The value is saved under the same key the color preference uses.
        App.preferences.prefs.edit { putInt("pref_custom_icon_text_color", newValue) }
    }

    companion object {
        /**
         * Exposed as a static field to Java callers.
         */
        @JvmField
        val ICON_PREFERENCE_KEYS = arrayOf(
            "pref_enable_app_drawer_label_label",
            "pref_custom_icon_text_scale",
            "pref_custom_icon_text_color",
            "pref_custom_icon_text_color_toggle",
            "pref_enable_icon_multiple_lines"
        )
    }
}
