/*
 * Builds the app drawer settings screen from a preference XML and keeps dependent rows in step
 * with their switches: the prediction divider row shows only while predictions are on, and the
 * blur strength slider only while blur is checked and the switch is enabled. Turning blur on or
 * off first goes through a Dexter check for READ_EXTERNAL_STORAGE. The switch and slider change
 * only when the grant callback runs, because the change listener itself returns false. The folder
 * and tab rows open other screens through the navigation controller, and onResume refreshes
 * whether the blur switch is enabled.
 */
package projekt.launcher.fragments.layout.pages

import android.Manifest.permission
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.android.launcher3.AppListLoader
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.BlurSupport
import com.android.launcher3.Constants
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

class InterfaceDrawerFragment : BasePreferenceFragment() {

  /**
   * Lazy lookups resolve on first use, so they rely on addPreferencesFromResource having already
   * run in onCreatePreferences; a missing key or wrong type fails the cast.
   */
  private val drawerCategory by lazy { findPreference<Preference>("drawer") as PreferenceCategory }

  private val blurSwitch by lazy { findPreference<Preference>("pages_enable_drawer_blur") as SwitchPreference }
  private val blurStrengthPreference by lazy {
    findPreference<Preference>("pages_drawer_blur_strength") as SeekbarPreference
  }

  /**
   * Stays false until onResume stores the result of BlurSupport.isUnsupported in it.
   */
  private var blurSupported = false

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.a_)

    val predictionDivider = findPreference<Preference>("app_search_prediction_divider") as ListPreference
    val showPredictions = findPreference<Preference>("pref_show_predictions") as SwitchPreference
    showPredictions.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
      override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        if (newValue as Boolean) {
          drawerCategory.addPreference(predictionDivider)
        } else {
          drawerCategory.removePreference(predictionDivider)
        }
        return true
      }
    }
    // Replays the stored checked state through the listener so the divider row matches it when the
    // screen first appears.
    showPredictions.callChangeListener(showPredictions.isChecked)

    // Falls back to 50 when no strength has been stored yet.
    blurStrengthPreference.value = App.preferences.prefs.getInt("pages_drawer_blur_strength", 50)

    blurSwitch.isEnabled = !blurSupported
    blurSwitch.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
      override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Only onPermissionGranted touches the switch or slider, so a denial or rationale leaves
        // both unchanged.
        val permissionListener = object : PermissionListener {
          override fun onPermissionGranted(response: PermissionGrantedResponse) {
            if (newValue as Boolean) {
              drawerCategory.addPreference(blurStrengthPreference)
            } else {
              drawerCategory.removePreference(blurStrengthPreference)
            }
            blurSwitch.isChecked = newValue
          }

          // OK continues the request so the system prompt is shown, and Cancel abandons it; both
          // go through PermissionRationaleClickListener.
          override fun onPermissionRationaleShouldBeShown(request: PermissionRequest, token: PermissionToken) {
            val dialog = NameDialog.NameDialogBuilder(requireContext())
            dialog.setTitle(R.string.qy)
            dialog.setMessage(R.string.qw)
            dialog.setPositiveButton(android.R.string.ok, PermissionRationaleClickListener(0, token))
            dialog.setNegativeButton(android.R.string.cancel, PermissionRationaleClickListener(1, token))
            dialog.show()
          }

          override fun onPermissionDenied(response: PermissionDeniedResponse) {
            // A denial that is not permanent does nothing. A permanent denial offers to open this
            // package's app details page in system settings, where the permission can be granted
            // by hand.
            if (response.isPermanentlyDenied) {
              val dialog = NameDialog.NameDialogBuilder(requireContext())
              dialog.setTitle(R.string.qy)
              dialog.setMessage(R.string.qw)
              dialog.setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                  val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                  intent.data = Uri.fromParts("package", requireContext().packageName, null)
                  startActivity(intent)
                }
              })
              dialog.show()
            }
          }
        }

        Dexter.withContext(requireContext())
          .withPermission(permission.READ_EXTERNAL_STORAGE)
          .withListener(permissionListener)
          .check()
        // Returning false stops the preference from saving newValue. The value is saved later,
        // when the grant callback sets isChecked.
        return false
      }
    }

    // The slider stays only when the switch is both enabled and checked; otherwise it is removed.
    if (blurSwitch.isEnabled) {
      if (blurSwitch.isChecked) {
        drawerCategory.addPreference(blurStrengthPreference)
      } else {
        drawerCategory.removePreference(blurStrengthPreference)
      }
    } else {
      drawerCategory.removePreference(blurStrengthPreference)
    }

    // Forces the switch off whenever BlurSupport reports that blur is not available.
    if (!BlurSupport.isAvailable())
      blurSwitch.isChecked = false

    (findPreference<Preference>("pages_drawer_folders") as Preference)
      .onPreferenceClickListener = DrawerItemClickListener(0, this)
    (findPreference<Preference>("pages_drawer_tabs") as Preference)
      .onPreferenceClickListener = DrawerItemClickListener(1, this)

    // Hands each key in drawerPreferenceKeys to AppListLoader.updatePreference along with the host
    // activity.
    for (preferenceKey in drawerPreferenceKeys) {
      val pref = findPreference<Preference>(preferenceKey)
      val activity = requireActivity()
      val state = AppListLoader.getState()
      // Throws NumberFormatException if the value isn't numeric.
      Constants.stateCode.toInt()
      AppListLoader.updatePreference(activity, pref, state == state)
    }
  }

  /**
   * The constructor's which chooses the action (0 continues, 1 cancels) and shadows the dialog's
   * button index, which goes unused; any other value throws.
   */
  private class PermissionRationaleClickListener(private val which: Int, private val token: PermissionToken) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
      when (this.which) {
        0 -> token.continuePermissionRequest()
        1 -> token.cancelPermissionRequest()
        else -> throw NullPointerException()
      }
    }
  }

  /**
   * which 0 navigates to R.id.bc and 1 to R.id.bd. Both return false, so the click is not reported
   * as consumed; any other value throws.
   */
  private class DrawerItemClickListener(private val which: Int, val fragment: InterfaceDrawerFragment) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(p0: Preference): Boolean {
      when (which) {
        0 -> {
          NavHostFragment.findNavController(fragment).navigate(R.id.bc, null)
          return false
        }
        1 -> {
          NavHostFragment.findNavController(fragment).navigate(R.id.bd, null)
          return false
        }
        else -> throw NullPointerException()
      }
    }
  }

  override fun onResume() {
    super.onResume()

    // Runs on the first display and on every return, for example after coming back from the
    // settings page, so the switch's enabled state follows current support.
    blurSupported = BlurSupport.isUnsupported(requireContext())
    blurSwitch.isEnabled = !blurSupported
  }

  companion object {
    /**
     * These keys are the ones the loop in onCreatePreferences passes to AppListLoader.
     */
    val drawerPreferenceKeys = arrayOf(
      "pref_show_predictions",
      "pages_drawer_folders",
      "pages_drawer_tabs"
    )
  }
}
