/*
 * Builds the gesture settings screen. Each gesture list gets a PackagePreferenceListener whose
 * index picks a package key. When the user chooses "custom_app", handlePackageChange stores that
 * key in the shared pendingCustomPackage and posts AppPickerTask, which opens the app picker
 * through showAppPicker. Any other choice just sets the summary to the action's label. The lock
 * screen list offers modes chosen by device type, and picking a mode starts the matching
 * accessibility, device admin or root request. After setup, every stored preference key except
 * EXCLUDED_KEYS is passed to DeviceState.applyPreference.
 */
package projekt.launcher.fragments.behaviour

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import com.android.launcher3.ActionNames
import com.android.launcher3.AppExecutors
import com.android.launcher3.AppListHost
import com.android.launcher3.AppSelectionListener
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.Constants
import com.android.launcher3.DeviceState
import com.android.launcher3.NameDialog
import com.android.launcher3.RootAccess
import projekt.launcher.App
import projekt.launcher.R

class GesturesFragment: BasePreferenceFragment() {
    /**
     * Loaded on first access, which only happens in showAppPicker, so the fragment must have a
     * context by then.
     */
    private val activityInfos: MutableList<LauncherActivityInfo> by lazy {
        DeviceState.getActivityList(context)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?,
                                     rootKey: String?) {
        // Must run before the findPreference calls, because each of them uses !! and throws if its
        // key is not in R.xml.a2.
        addPreferencesFromResource(R.xml.a2)

        val doubleTapPref = findPreference<ListPreference>("pref_double_tap_action")!!
        val twoFingerDoubleTapPref = findPreference<ListPreference>("pref_two_finger_double_tap_action")!!
        val swipeUpPref = findPreference<ListPreference>("pref_swipe_up_action")!!
        val twoFingerSwipeUpPref = findPreference<ListPreference>("pref_two_finger_swipe_up_action")!!
        val swipeDownPref = findPreference<ListPreference>("pref_swipe_down_action")!!
        val twoFingerSwipeDownPref = findPreference<ListPreference>("pref_two_finger_swipe_down_action")!!
        val homeDownPref = findPreference<ListPreference>("pref_home_down_action")!!
        val backDownPref = findPreference<ListPreference>("pref_back_down_action")!!
        val lockScreenPref = findPreference<ListPreference>("pref_lock_screen_mode")!!

        // Entries and entryValues come from two parallel arrays chosen by the same isTablet check,
        // so label i always matches value i.
        lockScreenPref.entries =
            lockScreenPref.context.resources.getTextArray(
                if (DeviceState.isTablet)
                    R.array.am else R.array.an)
        lockScreenPref.entryValues =
            lockScreenPref.context.resources.getTextArray(
                if (DeviceState.isTablet)
                    R.array.ao else R.array.ap)
        // Always returns true, so the chosen mode is saved even when the ensure call has only
        // started a request and returned false.
        lockScreenPref.onPreferenceChangeListener = object : OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                // Any value other than the three listed modes is saved with no side action.
                when (newValue as String) {
                    "screen_lock_accessibility" -> ensureAccessibilityEnabled(requireContext())
                    "screen_lock_device_admin" -> ensureDeviceAdmin(requireContext())
                    "screen_lock_rooted" -> RootAccess.request(requireContext())
                }
                return true
            }
        }

        // With at most one option there is nothing to choose, so the list is disabled and given
        // the q1 summary.
        if (lockScreenPref.entries.size <= 1) {
            lockScreenPref.isEnabled = false
            lockScreenPref.setSummary(R.string.q1)
        }

        val prefs = arrayOf(
            doubleTapPref,
            twoFingerDoubleTapPref,
            swipeUpPref,
            twoFingerSwipeUpPref,
            swipeDownPref,
            twoFingerSwipeDownPref,
            homeDownPref,
            backDownPref
        )
        for (pref in prefs) {
            // Only gestures whose saved action is "custom_app" get an app-name summary. Others
            // keep the summary from the XML.
            if (App.preferences.prefs.getString(pref.key, null) == "custom_app") {
                // Each action key maps to the package key that has the same stem, and the else
                // branch gives null for any other key.
                val packageKey = when (pref.key) {
                    "pref_home_down_action"                   -> "pref_home_down_package"
                    "pref_two_finger_swipe_up_action"         -> "pref_two_finger_swipe_up_package"
                    "pref_swipe_up_action"                    -> "pref_swipe_up_package"

                    "pref_double_tap_action"                  ->
                        "pref_double_tap_package"

                    "pref_two_finger_double_tap_action"       ->
                        "pref_two_finger_double_tap_package"

                    "pref_back_down_action"                   -> "pref_back_down_package"
                    "pref_swipe_down_action"                  -> "pref_swipe_down_package"

                    "pref_two_finger_swipe_down_action"       ->
                        "pref_two_finger_swipe_down_package"

                    else                                      -> null
                }
                val packageManager = requireContext().packageManager
                var appInfo: ApplicationInfo?
                try {
                    // A package that is not installed throws NameNotFoundException, and the catch
                    // turns that into a null appInfo.
                    appInfo = packageManager.getApplicationInfo(
                        App.preferences.prefs.getString(packageKey, null) ?: "", 0
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    appInfo = null
                }
                // The summary changes only when the label resolves. For example, the label
                // "Camera" is put into the h2 format string.
                val label = if (appInfo != null) packageManager.getApplicationLabel(appInfo) as String else null
                if (label != null) pref.summary = String.format(getString(R.string.h2), label)
            }
        }

        // The index must match the when in PackagePreferenceListener. Here 0 selects
        // "pref_double_tap_package" and swipeUpPref's 2 selects "pref_swipe_up_package".
        doubleTapPref.onPreferenceChangeListener = PackagePreferenceListener(
            0,
            this,
            doubleTapPref
        )
        twoFingerDoubleTapPref.onPreferenceChangeListener =
            PackagePreferenceListener(
                1,
                this,
                twoFingerDoubleTapPref
            )
        swipeUpPref.onPreferenceChangeListener = PackagePreferenceListener(
            2,
            this,
            swipeUpPref
        )
        twoFingerSwipeUpPref.onPreferenceChangeListener =
            PackagePreferenceListener(
                3,
                this,
                twoFingerSwipeUpPref
            )
        swipeDownPref.onPreferenceChangeListener = PackagePreferenceListener(
            4,
            this,
            swipeDownPref
        )
        twoFingerSwipeDownPref.onPreferenceChangeListener =
            PackagePreferenceListener(
                5,
                this,
                twoFingerSwipeDownPref
            )
        homeDownPref.onPreferenceChangeListener = PackagePreferenceListener(
            6,
            this,
            homeDownPref
        )
        backDownPref.onPreferenceChangeListener = PackagePreferenceListener(
            7,
            this,
            backDownPref
        )

        // Throws if the fragment has no context, so this relies on onCreatePreferences running
        // while the fragment is attached.
        val context = context!!
        // Opens the packageName + "_preferences" file. The keys are copied into a HashSet, so
        // removing excluded keys leaves the stored map untouched.
        val sharedPreferences = context.getSharedPreferences(
            context.packageName + "_preferences", Context.MODE_PRIVATE
        )
        val keys = HashSet(sharedPreferences.all.keys)
        // This drops "pref_home_down_action", so applyPreference is never called for that key.
        for (excludedKey in EXCLUDED_KEYS) keys.remove(excludedKey)
        for (key in keys) {
            // A key that is stored but not on this screen gives null, which is passed to
            // applyPreference as it is.
            val preference = findPreference<Preference>(key)
            val screen = preferenceScreen
            val index = DeviceState.defaultIndex()
            // Throws NumberFormatException if the version is not numeric
            Constants.version.toInt()
            // The third argument compares index with itself, so it is always true.
            DeviceState.applyPreference(
                screen,
                preference,
                index == index
            )
        }
    }

    /**
     * An inner class, so it keeps a reference to this fragment for showAppPicker.
     */
    inner class AppPickerTask(val preference: ListPreference)
        : Runnable {
        override fun run() {
            showAppPicker(this@GesturesFragment, preference)
        }
    }

    /**
     * The receiver component that ensureDeviceAdmin asks to activate. Its disable message uses the
     * same formatted eh/bl text as the activation explanation.
     */
    class DeviceAdminHandler : DeviceAdminReceiver() {
        override fun onDisableRequested(context: Context, intent: Intent): CharSequence {
            return String.format(context.getString(R.string.eh), context.getString(R.string.bl))
        }
    }

    /**
     * Index 0..7 selects the package key.
     */
    class PackagePreferenceListener(private val index: Int,
                                    private val fragment: GesturesFragment,
                                    private val preference: ListPreference)
        : OnPreferenceChangeListener {
        /**
         * The framework's preference argument is ignored in favour of the one passed to the
         * constructor. An index outside 0..7 throws NullPointerException.
         */
        override fun onPreferenceChange(preference: Preference,
                                        newValue: Any?): Boolean {
            return when (index) {
                0 -> {
                    handlePackageChange(
                        fragment,
                        this.preference,
                        "pref_double_tap_package",
                        newValue as String
                    )
                }
                1 -> {
                    handlePackageChange(
                        fragment,
                        this.preference,
                        "pref_two_finger_double_tap_package",
                        newValue as String
                    )
                }
                2 -> {
                    handlePackageChange(
                        fragment,
                        this.preference,
                        "pref_swipe_up_package",
                        newValue as String
                    )
                }
                3 -> {
                    handlePackageChange(
                        fragment,
                        this.preference,
                        "pref_two_finger_swipe_up_package",
                        newValue as String
                    )
                }
                4 -> {
                    handlePackageChange(
                        fragment,
                        this.preference,
                        "pref_swipe_down_package",
                        newValue as String
                    )
                }
                5 -> {
                    handlePackageChange(
                        fragment,
                        this.preference,
                        "pref_two_finger_swipe_down_package",
                        newValue as String
                    )
                }
                6 -> {
                    handlePackageChange(
                        fragment,
                        this.preference,
                        "pref_home_down_package",
                        newValue as String
                    )
                }
                7 -> {
                    handlePackageChange(
                        fragment,
                        this.preference,
                        "pref_back_down_package",
                        newValue as String
                    )
                }
                else -> throw NullPointerException()
            }
        }
    }

    companion object {
        @JvmField
        var pendingCustomPackage: String? = null

        /**
         * Keys skipped by the applyPreference loop in onCreatePreferences.
         */
        val EXCLUDED_KEYS = arrayOf(
            "pref_home_down_action"
        )

        /**
         * Always returns true, so the new action value is saved before any app is picked. For
         * example, choosing "custom_app" on swipe up sets pendingCustomPackage to
         * "pref_swipe_up_package" and hands AppPickerTask to the main thread executor rather than
         * opening the dialog inline.
         */
        fun handlePackageChange(fragment: GesturesFragment,
                                preference: ListPreference,
                                sharedKey: String,
                                newValue: String): Boolean {
            if (newValue == "custom_app") {
                pendingCustomPackage = sharedKey
                val task = fragment.AppPickerTask(preference)
                val executor = AppExecutors.getMainThreadExecutor()
                executor.execute(task)
            } else preference.summary = fragment.getString(ActionNames.getLabelRes(newValue))
            return true
        }

        /**
         * Reads pendingCustomPackage when it builds the adapter, so handlePackageChange must set
         * it first. setCancelable(false) keeps the dialog from being dismissed by cancelling.
         */
        fun showAppPicker(fragment: GesturesFragment, preference: ListPreference) {
            val adapter = AppListHost(
                fragment.requireContext(), fragment.activityInfos, pendingCustomPackage, true
            )
            val builder = NameDialog.NameDialogBuilder(fragment.requireContext())
            val listener = AppSelectionListener(fragment, adapter, preference)
            builder.setAdapter(adapter, listener)
            builder.setCancelable(false)
            builder.show()
        }

        /**
         * Returns true if this app's DeviceAdminHandler is already an active admin. Otherwise it
         * opens the system add-admin screen with an explanation and returns false at once, without
         * waiting for the user's answer.
         */
        fun ensureDeviceAdmin(context: Context): Boolean {
            val policyManager = context.getSystemService(
                Context.DEVICE_POLICY_SERVICE
            ) as DevicePolicyManager
            val componentName = ComponentName(context, DeviceAdminHandler::class.java)
            if (!policyManager.isAdminActive(componentName)) {
                val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName)
                val rationale = String.format(
                    context.getString(
                        R.string.eh
                    ),
                    context.getString(R.string.bl)
                )
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, rationale)
                context.startActivity(intent)
                return false
            }
            return true
        }

        /**
         * A null accessibilityService is treated as not enabled. FLAG_ACTIVITY_NEW_TASK lets the
         * settings screen start from a context that is not an activity, and the toast appears
         * alongside it before false is returned.
         */
        fun ensureAccessibilityEnabled(context: Context): Boolean {
            if (App.instance.accessibilityService == null) {
                context.startActivity(
                    Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                Toast.makeText(
                    context,
                    R.string.ae,
                    Toast.LENGTH_LONG
                ).show()
                return false
            }
            return true
        }
    }
}
