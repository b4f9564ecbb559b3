/*
 * Builds the dock settings screen from a preference resource and keeps related preferences in step
 * with their controlling switches. Enabling the dock blur switch first goes through a runtime
 * check for external storage read permission, and the switch is only checked once that permission
 * is granted. The fields dockLocked and isBlurUnsupported are shared between onCreatePreferences
 * and onResume. onCreatePreferences applies them once when the screen is built, and onResume
 * recomputes them but only re-applies them to the blur switch.
 */
package projekt.launcher.fragments.layout.pages

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.BlurSupport
import com.android.launcher3.Constants
import com.android.launcher3.DeviceState
import com.android.launcher3.NameDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.views.SeekbarPreference

class InterfaceDockFragment : BasePreferenceFragment() {

    /**
     * The lazy lookups use !!, so each one throws if its key is missing. They must first be read
     * after addPreferencesFromResource has loaded the screen.
     */
    val dockCategory by lazy {
        findPreference<PreferenceCategory>("dock")!!
    }

    val blurSwitch by lazy {
        findPreference<SwitchPreference>("pages_enable_dock_blur")!!
    }

    val blurStrength by lazy {
        findPreference<SeekbarPreference>("pages_dock_blur_strength")!!
    }

    /**
     * Starts false, so the first build of the screen treats the dock as enabled until onResume
     * reads the stored setting.
     */
    private var dockLocked = false

    private var isBlurUnsupported = false

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.a9)
        val drawerIndicator = findPreference<Preference>("pages_style_indicator")!!
        val drawerIndicatorAnim = findPreference<Preference>("pages_indicator_animation")!!
        val showDrawerIndicator = findPreference<SwitchPreference>("pages_show_drawer_indicator")!!
        // The indicator style and animation rows are shown only while this switch is on, and the
        // same rule is applied to the current state just below.
        showDrawerIndicator.setOnPreferenceChangeListener { _, newValue ->
            newValue as Boolean
            drawerIndicator.isVisible = newValue
            drawerIndicatorAnim.isVisible = newValue
            true
        }
        drawerIndicator.isVisible = showDrawerIndicator.isChecked
        drawerIndicatorAnim.isVisible = showDrawerIndicator.isChecked

        // Falls back to 50 when no strength has been stored yet.
        blurStrength.value = App.preferences.prefs
            .getInt("pages_dock_blur_strength", 50)
        blurSwitch.isEnabled = !isBlurUnsupported && !DeviceState.isBlurRestricted()
        // The listener always returns false, so the tapped value is never saved directly. Only
        // onPermissionGranted changes the checked state, and that also adds or removes the
        // strength slider.
        blurSwitch.setOnPreferenceChangeListener { _, newValue ->
            val permListener = object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    newValue as Boolean
                    if (newValue) {
                        dockCategory.addPreference(blurStrength)
                    } else {
                        dockCategory.removePreference(blurStrength)
                    }
                    blurSwitch.isChecked = newValue
                }

                // Shows an explanation first. OK resumes the pending request and Cancel abandons
                // it, which leaves the switch unchanged.
                override fun onPermissionRationaleShouldBeShown(request: PermissionRequest,
                                                                token: PermissionToken) {
                    val dialog = NameDialog.NameDialogBuilder(requireContext())
                    dialog.setTitle(R.string.qy)
                    dialog.setMessage(R.string.qw)
                    dialog.setPositiveButton(android.R.string.ok) { _, _ ->
                        token.continuePermissionRequest()
                    }
                    dialog.setNegativeButton(android.R.string.cancel) { _, _ ->
                        token.cancelPermissionRequest()
                    }
                    dialog.show()
                }

                // Only a permanent denial gets a dialog, and its OK button opens this app's system
                // details page so the permission can be granted there. An ordinary denial does
                // nothing.
                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    if (response.isPermanentlyDenied) {
                        val dialog = NameDialog.NameDialogBuilder(requireContext())
                        dialog.setTitle(R.string.qy)
                        dialog.setMessage(R.string.qw)
                        dialog.setPositiveButton(android.R.string.ok) { _, _ ->
                            startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                                data = Uri.fromParts("package", requireContext().packageName, null)
                            })
                        }
                        dialog.show()
                    }
                }
            }
            // The switch state is only changed once the permission has been granted
            Dexter
                .withContext(requireContext())
                .withPermission("android.permission.READ_EXTERNAL_STORAGE")
                .withListener(permListener)
                .check()
            false
        }
        // The strength slider stays in the category only while blur is both enabled and checked.
        // Otherwise it is removed so it takes no space.
        if (blurSwitch.isEnabled && blurSwitch.isChecked) {
            dockCategory.addPreference(blurStrength)
        } else {
            dockCategory.removePreference(blurStrength)
        }
        // Blur is forced off when BlurSupport reports it as unavailable, even if a checked state
        // was stored.
        if (!BlurSupport.isAvailable()) {
            blurSwitch.isChecked = false
        }

        // Dock height setting
        val dockHeight = findPreference<SeekbarPreference>("dock_height")!!
        dockHeight.value = App.preferences
            .getDockHeight()

        val dockHeightToggle = findPreference<SwitchPreference>("dock_height_toggle")!!
        // The height slider follows this toggle. For example, toggling it on makes the slider
        // visible immediately.
        dockHeightToggle.setOnPreferenceChangeListener { _, newValue ->
            dockHeight.isVisible = newValue as Boolean
            true
        }

        // Dock settings
        val shadow = findPreference<SwitchPreference>("pages_enable_dock_shadow")!!
        val twoRowDock = findPreference<Preference>("pages_two_row_dock")!!
        val showIcon = findPreference<Preference>("pages_show_app_drawer_icon")!!
        val styleDock = findPreference<Preference>("pages_style_dock")!!

        // Turning the dock off disables every dependent row and hides the height slider. Turning
        // it on still keeps blur disabled when blur is unsupported or restricted, and shows the
        // height slider only if its toggle is checked.
        findPreference<SwitchPreference>("pages_enable_dock")!!
            .setOnPreferenceChangeListener { _, newValue ->
                newValue as Boolean
                shadow.isEnabled = newValue
                twoRowDock.isEnabled = newValue
                showIcon.isEnabled = newValue
                styleDock.isEnabled = newValue
                blurSwitch.isEnabled = newValue && !isBlurUnsupported && !DeviceState.isBlurRestricted()
                blurStrength.isEnabled = newValue
                dockHeightToggle.isEnabled = newValue
                dockHeight.isVisible = newValue && dockHeightToggle.isEnabled && dockHeightToggle.isChecked
                true
            }
        // Applies the same enable rules as the listener above, using dockLocked in place of the
        // switch's new value.
        shadow.isEnabled = !dockLocked
        twoRowDock.isEnabled = !dockLocked
        showIcon.isEnabled = !dockLocked
        styleDock.isEnabled = !dockLocked
        blurSwitch.isEnabled = !dockLocked && !isBlurUnsupported && !DeviceState.isBlurRestricted()
        blurStrength.isEnabled = !dockLocked
        dockHeightToggle.isEnabled = !dockLocked
        dockHeight.isVisible = dockHeightToggle.isEnabled && dockHeightToggle.isChecked

        // Passes each locked dock key to DeviceState.applyLock together with the activity. At
        // present the array holds a single key.
        dockPreferenceKeys.forEach {
            val level = DeviceState.currentLevel()
            Constants.instance!!
            Constants.requiredLevel.toInt()
            DeviceState.applyLock(
                    requireActivity(),
                    findPreference<Preference>(it),
                    level == level)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes both flags on every resume so that changes made elsewhere are picked up. Only
        // the blur switch is re-evaluated here. The other rows keep the state set when the screen
        // was built, or the state set by the dock switch listener.
        dockLocked = !App.preferences.isDockEnabled()
        isBlurUnsupported = BlurSupport.isUnsupported(requireContext())
        blurSwitch.isEnabled = !dockLocked && !isBlurUnsupported && !DeviceState.isBlurRestricted()
    }

    companion object {
        val dockPreferenceKeys = arrayOf("pages_two_row_dock")
    }
}
