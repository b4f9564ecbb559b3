/*
 * Builds the dock icon settings screen from an XML resource, loads current values from
 * App.preferences and wires listeners so that dependent preferences turn on and off together. The
 * enableDockColor switch gates the label switch and the size seekbar. The label switch in turn
 * gates the text scale, shadow, colour toggle and colour picker. The same rules are applied once
 * during creation, because change listeners run only when the user changes a value. A colour
 * picked in the dialog passes through updateDockTextColor, and every key in dockPreferenceKeys is
 * then bound through AppListLoader.
 */
package projekt.launcher.fragments.theming.iconography

import android.graphics.Color
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.android.launcher3.AppListLoader
import com.android.launcher3.BaseIconPreviewFragment
import com.android.launcher3.Constants
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.views.ColorPickerPreference
import projekt.launcher.views.SeekbarPreference

class IconDockFragment : BaseIconPreviewFragment() {
  /**
   * A single picker instance that is added to or removed from the dock category, so it keeps its
   * colour while it is hidden.
   */
  lateinit var mDockIconTextColor: ColorPickerPreference

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.q)

    mDockIconTextColor = findPreference("pref_custom_dock_icon_text_color")!!
    mDockIconTextColor.setOnPreferenceClickListener {
      MaterialDialog(requireContext()).show {
        title(R.string.kp)
        colorChooser(
          colors = requireContext().resources.getIntArray(R.array.a5),
          initialSelection = mDockIconTextColor.color,
          showAlphaSelector = false,
          allowCustomArgb = true,
        ) { _, color -> updateDockTextColor(color) }
        positiveButton(R.string.ej)
        negativeButton(android.R.string.cancel)
      }
      // Returning false reports the click as unhandled.
      false
    }
    // Seeds the summary and preview from the stored colour, or from white when no custom colour is
    // set.
    updateDockTextColor(App.preferences.let {
      if (it.isCustomDockIconTextColorSet) it.prefs.getInt("pref_custom_dock_icon_text_color", Color.WHITE)
      else Color.WHITE
    })

    val dockTextCategory = findPreference<PreferenceCategory>("dock_icon")!!
    val dockTextColorToggle = findPreference<SwitchPreference>("pref_custom_dock_icon_text_color_toggle")!!
    dockTextColorToggle.setOnPreferenceChangeListener { _, newValue ->
      val enabled = newValue as Boolean
      if (enabled) {
        dockTextCategory.addPreference(mDockIconTextColor)
        mDockIconTextColor.isEnabled = true
      } else dockTextCategory.removePreference(mDockIconTextColor)
      // Returning true accepts the new value, so the preference framework saves it.
      true
    }
    // Matches the picker's initial presence to the stored toggle, since the listener above covers
    // only later changes.
    if (App.preferences.isCustomDockIconTextColorSet) dockTextCategory.addPreference(mDockIconTextColor)
    else dockTextCategory.removePreference(mDockIconTextColor)

    val dockIconSize = findPreference<SeekbarPreference>("pref_custom_dock_icon_size")!!
    // The stored size is a fraction shown as a percentage, so 1.25 becomes 125; toInt truncates
    // any remainder.
    dockIconSize.value = (100 * App.preferences.getCustomDockIconSize()).toInt()

    val dockTextScaleSize = findPreference<SeekbarPreference>("pref_custom_dock_icon_text_scale")!!
    dockTextScaleSize.value = (100 * App.preferences.getCustomDockIconTextScale()).toInt()

    val dockIconShadow = findPreference<SwitchPreference>("pref_enable_icon_text_shadow_dock")!!
    val dockIconText = findPreference<SwitchPreference>("pref_enable_dock_icon_text")!!
    dockIconText.setOnPreferenceChangeListener { _, newValue ->
      val enabled = newValue as Boolean
      mDockIconTextColor.isEnabled = enabled
      dockTextScaleSize.isEnabled = enabled
      dockIconShadow.isEnabled = enabled
      dockTextColorToggle.isEnabled = enabled
      mDockIconTextColor.isEnabled = enabled
      true
    }

    val enableDockColor = findPreference<SwitchPreference>("pref_enable_custom_dock_icon_text_color")!!
    enableDockColor.setOnPreferenceChangeListener { _, newValue ->
      val enabled = newValue as Boolean
      // Label settings stay usable only when the master switch and the label switch are both on.
      val drawerLabelEnabled = (enabled && dockIconText.isChecked)
      dockIconText.isEnabled = enabled
      dockIconSize.isEnabled = enabled
      mDockIconTextColor.isEnabled = drawerLabelEnabled
      dockTextScaleSize.isEnabled = drawerLabelEnabled
      dockIconShadow.isEnabled = drawerLabelEnabled
      dockTextColorToggle.isEnabled = drawerLabelEnabled
      true
    }

    // Repeats the listener's enable rules for the values already stored when the screen opens.
    val enableDockColorVal = enableDockColor.isChecked
    val enableTextVal = enableDockColorVal && dockIconText.isChecked
    dockIconText.isEnabled = enableDockColorVal
    dockIconSize.isEnabled = enableDockColorVal
    mDockIconTextColor.isEnabled = enableTextVal
    dockTextScaleSize.isEnabled = enableTextVal
    dockIconShadow.isEnabled = enableTextVal
    dockTextColorToggle.isEnabled = enableTextVal

    dockPreferenceKeys.forEach { key ->
      findPreference<Preference>(key)?.also { preference ->
        val host = preferenceHost
        val position = AppListLoader.currentPosition
        // The parsed value is unused; this only fails when the value isn't numeric
        Constants.dockIconKeyValue.toInt()
        AppListLoader.bindPreference(host, preference, position == position)
      }
    }
  }

  fun updateDockTextColor(textColor: Int) {
    mDockIconTextColor.summary =
      "#${Integer.toHexString(textColor).uppercase().substring(2)}"
    // Redraws the preview only when the colour actually changes.
    if (textColor != mDockIconTextColor.color) {
      mDockIconTextColor.color = textColor
      mDockIconTextColor.refreshPreview()
    }
    // The colour is written on every call, including the initial load; apply() saves it
    // asynchronously.
    App.preferences.prefs.edit().putInt("pref_custom_dock_icon_text_color", textColor).apply()
  }

  companion object {
    @JvmField
    val dockPreferenceKeys = arrayOf(
      "pref_enable_dock_icon_text",
      "pref_custom_dock_icon_text_scale",
      "pref_custom_dock_icon_text_color",
      "pref_custom_dock_icon_text_color_toggle",
      "pref_enable_icon_text_shadow_dock",
    )
  }
}
