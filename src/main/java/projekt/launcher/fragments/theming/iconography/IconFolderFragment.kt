/*
 * Builds the folder-icon settings screen from an XML resource and ties its switches, seekbars and
 * color picker to the app's stored preferences. A master tweaks switch enables the icon size and
 * the label switch, and the label switch in turn gates the label color, scale and multi-line
 * options. A separate toggle adds or removes the color picker from its category. Each rule is
 * applied once from the stored state when the screen is built and again from change listeners.
 * Colors chosen in a dialog go through setFolderIconTextColor, which updates the summary and
 * preview and saves the value.
 */
package projekt.launcher.fragments.theming.iconography

import android.os.Bundle
import androidx.core.content.edit
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.android.launcher3.BaseIconPreviewFragment
import com.android.launcher3.Constants
import com.android.launcher3.LauncherThemeUtils
import com.android.launcher3.PreferenceStates
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.views.ColorPickerPreference
import projekt.launcher.views.SeekbarPreference
import java.util.Locale

class IconFolderFragment : BaseIconPreviewFragment() {
    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        addPreferencesFromResource(R.xml.icon_folder_preferences)

        // Must be assigned before the listeners and setFolderIconTextColor below, since all of
        // them read this lateinit field.
        mFolderIconTextColor =
            findPreference<ColorPickerPreference>("pref_custom_folder_icon_text_color")!!
        mFolderIconTextColor.onPreferenceClickListener = Preference.OnPreferenceClickListener { _ ->
            val dialog = MaterialDialog(requireContext())
            dialog.title(R.string.folder_icon_text_color_title)
            dialog.colorChooser(
                colors = with(requireContext().resources) {
                    getIntArray(R.array.launcher_accent_colors)
                },
                initialSelection = LauncherThemeUtils.getAccentColor(requireContext()),
                allowCustomArgb = true
            ) { _, color ->
                setFolderIconTextColor(color)
            }
            dialog.positiveButton(R.string.dialog_confirm)
            dialog.negativeButton(android.R.string.cancel)
            dialog.show()
            // Returning false leaves the click unhandled, so the preference still runs its own
            // click handling after the dialog opens.
            return@OnPreferenceClickListener false
        }
        // Seeds the summary and preview from the stored color, so the picker shows the saved value
        // before any dialog is opened.
        setFolderIconTextColor(App.preferences.getCustomFolderIconTextColor())

        val folderIcon =
            findPreference<PreferenceCategory>("folder_icon")!!
        val textColor =
            findPreference<SwitchPreference>("pref_custom_folder_icon_text_color_toggle")!!
        // Hiding removes the picker from the category rather than disabling it. Re-adding it also
        // re-enables it, in case the text switches disabled it while it was hidden.
        textColor.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            if (newValue as Boolean) {
                folderIcon.addPreference(mFolderIconTextColor)
                mFolderIconTextColor.isEnabled = true
            } else {
                folderIcon.removePreference(mFolderIconTextColor)
            }
            // Returning true lets the switch store the new value.
            return@OnPreferenceChangeListener true
        }
        // The change listener fires only on user edits, so the initial visibility is read directly
        // from storage and defaults to hidden.
        if (App.preferences.prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false)) {
            folderIcon.addPreference(mFolderIconTextColor)
        } else {
            folderIcon.removePreference(mFolderIconTextColor)
        }

        val iconSize =
            findPreference<SeekbarPreference>("pref_custom_folder_icon_size")!!
        // The stored size is a fraction scaled to a seekbar integer, e.g. 0.85 becomes 85, with
        // truncation toward zero.
        iconSize.value = (App.preferences.getCustomFolderIconSize() * 100).toInt()

        val folderIconTextScale =
            findPreference<SeekbarPreference>("pref_custom_folder_icon_text_scale")!!
        folderIconTextScale.value = (App.preferences.getCustomFolderIconTextScale() * 100).toInt()

        val folderIconTextMore =
            findPreference<Preference>("pref_enable_icon_multiple_lines_folder")!!
        val folderIconText =
            findPreference<SwitchPreference>("pref_enable_folder_icon_text")!!
        folderIconText.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val value = newValue as Boolean
            mFolderIconTextColor.isEnabled = value
            textColor.isEnabled = value
            folderIconTextScale.isEnabled = value
            folderIconTextMore.isEnabled = value
            textColor.isEnabled = value
            return@OnPreferenceChangeListener true
        }

        val enableCustomTweaks =
            findPreference<SwitchPreference>("pref_enable_custom_folder_tweaks")!!
        enableCustomTweaks.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val enableCustomEnabled = newValue as Boolean
            // Label options need both switches on. For example, with tweaks on and the label off,
            // the size control is enabled but the color, scale and multi-line options are
            // disabled.
            val folderTextVisible = enableCustomEnabled && folderIconText.isChecked
            folderIconText.isEnabled = enableCustomEnabled
            iconSize.isEnabled = enableCustomEnabled
            mFolderIconTextColor.isEnabled = folderTextVisible
            folderIconTextScale.isEnabled = folderTextVisible
            folderIconTextMore.isEnabled = folderTextVisible
            textColor.isEnabled = folderTextVisible
            return@OnPreferenceChangeListener true
        }

        // This repeats the listener's rules from the stored checked states, because listeners do
        // not run when the screen is first built.
        val enableCustomEnabled = enableCustomTweaks.isChecked
        val folderTextVisible = enableCustomEnabled && folderIconText.isChecked

        folderIconText.isEnabled = enableCustomEnabled
        iconSize.isEnabled = enableCustomEnabled
        mFolderIconTextColor.isEnabled = folderTextVisible
        folderIconTextScale.isEnabled = folderTextVisible
        folderIconTextMore.isEnabled = folderTextVisible
        textColor.isEnabled = folderTextVisible

        // Applies the stored state to each folder label preference that exists.
        folderIconTextKeys.forEach {
            // Keys that the loaded XML does not define are skipped.
            val pref = findPreference<Preference>(it)
            if (pref != null) {
                val host = getPreviewHost()
                val stateCode = PreferenceStates.stateCode()
                Constants.instance!!
                Constants.codeString.toInt()
                PreferenceStates.applyState(host, pref, stateCode == stateCode)
            }
        }
    }

    /**
     * Held as a field because the setter and several listeners all reach the same picker.
     */
    private lateinit var mFolderIconTextColor: ColorPickerPreference

    fun setFolderIconTextColor(selectedColor: Int) {
        // The first two hex digits (alpha) are dropped, e.g. 0xFF3366CC gives "FF3366CC", then
        // "3366CC", shown as "#3366CC".
        val hex = Integer.toHexString(selectedColor).uppercase(Locale.ROOT).substring(2)
        mFolderIconTextColor.summary = "#$hex"
        // The preview is redrawn only when the color actually changed, while the summary and the
        // stored value are written on every call.
        if (selectedColor != mFolderIconTextColor.color) {
            mFolderIconTextColor.color = selectedColor
            mFolderIconTextColor.refreshPreview()
        }
        // Saved under the picker's own key, so the change takes effect as soon as it is picked.
        App.preferences.prefs.edit { putInt("pref_custom_folder_icon_text_color", selectedColor) }
    }

    companion object {
        /**
         * Exposed as a static field so Java callers can read the label-related keys without going
         * through the companion.
         */
        @JvmField
        val folderIconTextKeys = arrayOf(
            "pref_enable_folder_icon_text",
            "pref_custom_folder_icon_text_scale",
            "pref_custom_folder_icon_text_color",
            "pref_custom_folder_icon_text_color_toggle"
        )
    }
}
