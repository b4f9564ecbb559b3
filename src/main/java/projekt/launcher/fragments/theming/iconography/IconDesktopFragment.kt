/*
 * Loads the desktop icon preferences and connects the text colour entry to a colour chooser
 * dialog. Both the first load and each chosen colour go through setTextColor, which updates the
 * entry's summary and swatch and writes the pref, so the display and the stored value stay in
 * step.
 */
package projekt.launcher.fragments.theming.iconography

import android.os.Bundle
import androidx.preference.Preference
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.android.launcher3.BaseIconPreviewFragment
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.views.ColorPickerPreference

/** The desktop's icon screen: label text colour, size and shadow, over previews of four apps. */
class IconDesktopFragment : BaseIconPreviewFragment() {
    /**
     * Assigned in onCreatePreferences; a setTextColor call made before that throws.
     */
    private lateinit var textColor: ColorPickerPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.icon_desktop_preferences)
        textColor = findPreference("pref_custom_workspace_icon_text_color")!!
        textColor.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            MaterialDialog(requireContext()).show {
                title(R.string.icon_text_color_title)
                // allowCustomArgb lets the user pick any ARGB value, not only the preset array.
                colorChooser(requireContext().resources.getIntArray(R.array.a5),
                    initialSelection = App.preferences.customWorkspaceIconTextColor, allowCustomArgb = true
                ) { _, color -> setTextColor(color) }
                positiveButton(R.string.ej)
                negativeButton(android.R.string.cancel)
            }
            // Returning false leaves the click unhandled, so the preference's default click
            // handling still runs.
            false
        }
        // Shows the stored colour on open, and writes the same value back.
        setTextColor(App.preferences.customWorkspaceIconTextColor)
    }

    /** Shows the colour, without alpha, and stores it. */
    fun setTextColor(color: Int) {
        // For 0xFF3366CC, toHexString gives "ff3366cc", and dropping the first two digits leaves
        // the summary "#3366CC".
        textColor.summary = "#" + Integer.toHexString(color).uppercase().substring(2)
        textColor.color = color
        textColor.refreshPreview()
        App.preferences.prefs.edit().putInt("pref_custom_workspace_icon_text_color", color).apply()
    }
}
