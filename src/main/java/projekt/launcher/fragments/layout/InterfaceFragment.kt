/*
 * Builds the launcher's interface settings screen from a preference XML, links its sub-page
 * entries to navigation destinations and manages a biometric app-lock switch. Clicks and value
 * changes go through two small listener classes that pick their action by an integer ID. The lock
 * switch is rebuilt by refreshFingerprintLock on creation and on every resume: with enrolled
 * biometrics it is a toggle guarded by a BiometricPrompt, otherwise it opens the enrollment
 * settings. Changing the lock timeout clears App's unlocked components and cancels its timers.
 */
package projekt.launcher.fragments.layout

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
import androidx.biometric.BiometricPrompt
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.android.launcher3.AppExecutors
import com.android.launcher3.AppListLoader
import com.android.launcher3.AuthCallback
import com.android.launcher3.BaseSettingsFragment
import com.android.launcher3.LockUtils
import com.android.launcher3.NameDialog.NameDialogBuilder
import com.android.launcher3.VersionInfo
import com.android.quickstep.TouchInteractionService
import projekt.launcher.App
import projekt.launcher.R

class InterfaceFragment : BaseSettingsFragment() {
    /**
     * These lazy lookups resolve on first access, so they must not be read before
     * addPreferencesFromResource has run in onCreatePreferences; the !! throws if a key is missing
     * from the XML.
     */
    private val fingerprintHideOnRecents by lazy { findPreference<Preference>("hide_locked_apps_on_recents")!! }
    private val fingerprintLockBehavior by lazy { findPreference<Preference>("fingerprint_lock_behavior")!! }
    private val fingerprintLockFragment by lazy { findPreference<Preference>("fingerprint_lock_fragment")!! }
    private val fingerprintLock by lazy { findPreference<SwitchPreference>("fingerprint_lock")!! }
    private val fingerprintLockTimeout by lazy { findPreference<Preference>("fingerprint_lock_timeout")!! }

    override fun onCreatePreferences(bundle: Bundle?, str: String?) {
        addPreferencesFromResource(R.xml.aa)
        val group = findPreference<PreferenceCategory>("pages_subsection_launcher")!!
        // Without fingerprint support the add-icon preference is removed from its category, not
        // just hidden.
        if (!AppListLoader.hasFingerprintSupport)
            group.removePreference(findPreference<Preference>("pref_add_icon_to_home")!!)

        findPreference<Preference>("desktop_fragment")!!.onPreferenceClickListener = ClickListener(0)
        findPreference<Preference>("drawer_fragment")!!.onPreferenceClickListener = ClickListener(1)
        findPreference<Preference>("dock_fragment")!!.onPreferenceClickListener = ClickListener(2)
        val recentPreference = findPreference<Preference>("recents_fragment")

        // The recents entry is only navigable while TouchInteractionService is connected;
        // otherwise it is removed from the screen.
        if (TouchInteractionService.isConnected()) {
            recentPreference!!.onPreferenceClickListener = ClickListener(3)
        } else {
            preferenceScreen.removePreference(recentPreference!!)
        }
        findPreference<Preference>("hidden_apps_fragment")!!.onPreferenceClickListener = ClickListener(4)

        findPreference<ListPreference>("pref_hidden_dashboards")!!.onPreferenceChangeListener = ChangeListener(1)

        findPreference<Preference>("pages_promise_app")!!.isVisible = false
        val ip_page_indicator_style = findPreference<ListPreference>("page_indicator_style")!!
        // The style list is enabled only while the mode is not "hidden"; choosing "hidden"
        // disables it.
        findPreference<ListPreference>("page_indicator_mode")!!.onPreferenceChangeListener = ChangeListener(2, ip_page_indicator_style)

        // The switch starts enabled only when LockUtils reports the lock enabled;
        // refreshFingerprintLock, called right after, re-enables it when no biometrics are
        // enrolled.
        fingerprintLock.isEnabled = LockUtils.isLockEnabled(requireContext())
        fingerprintLockTimeout.onPreferenceChangeListener =
            ClearCacheListener.INSTANCE
        refreshFingerprintLock()

        // The lock sub-page opens only after a successful biometric check, and only when the lock
        // is enabled; returning false marks the click as unhandled.
        fingerprintLockFragment.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            if (LockUtils.isLockEnabled(requireContext())) {
                authenticate {
                    NavHostFragment.findNavController(this@InterfaceFragment).navigate(R.id.be)
                }
            }

            false
        }

        findPreference<SwitchPreference>("force_english_locale")!!.onPreferenceChangeListener = ChangeListener(0)
        // findPreference here has no !!, so a key absent from the XML passes null to
        // updateVisibility.
        HIDDEN_KEYS.forEach { key ->
            val preference = findPreference<Preference>(key)
            val activity = requireActivity()
            val deviceState = AppListLoader.getDeviceState()
            // Fails early if the version info is missing or not numeric
            VersionInfo.instance!!
            VersionInfo.versionCode.toInt()
            AppListLoader.updateVisibility(activity, preference, deviceState == deviceState)
        }
    }


    /**
     * Re-running on resume picks up enrollment changes made in system settings while the screen
     * was paused.
     */
    override fun onResume() {
        super.onResume()
        refreshFingerprintLock()
    }

    /**
     * IDs 0 to 4 each navigate to one destination; any other ID throws. Returning false marks the
     * click as unhandled.
     */
    private inner class ClickListener(ID: Int) : Preference.OnPreferenceClickListener {
        private val mID = ID
        override fun onPreferenceClick(preference: Preference): Boolean {
            when (mID) {
                0 -> NavHostFragment.findNavController(this@InterfaceFragment)
                    .navigate(R.id.bg)
                1 -> NavHostFragment.findNavController(this@InterfaceFragment).navigate(R.id.bi)
                2 -> NavHostFragment.findNavController(this@InterfaceFragment).navigate(R.id.bh)
                3 -> NavHostFragment.findNavController(this@InterfaceFragment).navigate(R.id.bj)
                4 -> NavHostFragment.findNavController(this@InterfaceFragment).navigate(R.id.bf)
                else -> throw NullPointerException()
            }
            return false
        }
    }

    /**
     * ID 0 restarts the app and rejects the value, ID 1 passes the new string to
     * AppListLoader.setLocale, ID 2 toggles mPreference, which must then be non-null, and any
     * other ID throws.
     */
    private inner class ChangeListener(ID: Int, private val mPreference: Preference? = null) :
        Preference.OnPreferenceChangeListener {
        private val mID = ID
        override fun onPreferenceChange(preference: Preference, value: Any): Boolean {
            when (mID) {
                0 -> {
                    AppListLoader.restartApp(requireContext())
                    return false
                }
                1 -> {
                    AppListLoader.setLocale(requireContext(), value as String)
                }
                2 -> {
                    mPreference!!.isEnabled = value != "hidden"
                }
                else -> throw NullPointerException()
            }

            return true
        }
    }

    /**
     * Chooses the switch's role from BiometricManager's answer for weak biometrics, then syncs the
     * related lock preferences' visibility with the switch.
     */
    private fun refreshFingerprintLock() {
        with(fingerprintLock) {
            // Any result other than BIOMETRIC_ERROR_NONE_ENROLLED takes this branch; that one turns
            // the switch into a shortcut to the enrollment settings.
            if (BiometricManager.from(requireContext()).canAuthenticate(BIOMETRIC_WEAK) != BIOMETRIC_ERROR_NONE_ENROLLED) {
                summary = getString(R.string.rd)
                // This listener always returns false, so the framework never stores the toggle;
                // isChecked is set only inside the authenticate callbacks, after a successful
                // prompt. Turning on first shows a non-cancelable dialog whose OK button starts
                // the prompt, and turning off prompts directly. If the lock is not enabled, the
                // switch is rebuilt instead.
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                    if (LockUtils.isLockEnabled(requireContext())) {
                        if (newValue as Boolean) {
                            val nameDialogBuilder = NameDialogBuilder(requireContext())
                            nameDialogBuilder.dialog.setCancelable(false)
                            nameDialogBuilder.setTitle(R.string.r8)
                            nameDialogBuilder.setMessage(R.string.r9)
                            nameDialogBuilder.setNegativeButton(android.R.string.cancel, null)
                            nameDialogBuilder.setPositiveButton(android.R.string.ok) { _, _ ->
                                authenticate {
                                    fingerprintLockFragment.isVisible = true
                                    fingerprintLockTimeout.isVisible = true
                                    fingerprintLockBehavior.isVisible = false
                                    fingerprintHideOnRecents.isVisible = true
                                    fingerprintLock.isChecked = true
                                }
                            }
                            nameDialogBuilder.show()
                        } else {
                            authenticate {
                                fingerprintLockFragment.isVisible = false
                                fingerprintLockTimeout.isVisible = false
                                fingerprintLockBehavior.isVisible = false
                                fingerprintHideOnRecents.isVisible = false
                                fingerprintLock.isChecked = false
                            }
                        }
                    } else {
                        refreshFingerprintLock()
                    }
                    false
                }
            } else {
                // The switch only leads to the enrollment settings here
                summary = getString(R.string.ck)
                isEnabled = true
                isChecked = false
                // Opens biometric enrollment when hasBiometric is set, fingerprint enrollment when
                // only hasFingerprint is, and security settings otherwise. NEW_TASK is added
                // because the intent is started from a Context. Returning false keeps the switch
                // unchecked.
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
                    requireContext().startActivity(
                        (if (AppListLoader.hasBiometric) Intent("android.settings.BIOMETRIC_ENROLL") else if (AppListLoader.hasFingerprint) Intent(
                            "android.settings.FINGERPRINT_ENROLL"
                        ) else Intent("android.settings.SECURITY_SETTINGS"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    Toast.makeText(requireContext(), R.string.cj, Toast.LENGTH_SHORT)
                        .show()
                    false
                }
            }
            // For example, enabled and unchecked gives false, so the sub-page, timeout and recents
            // options are hidden; the behavior option is hidden in every case.
            val lockActive = isEnabled && isChecked
            fingerprintLockFragment.isVisible = lockActive
            fingerprintLockTimeout.isVisible = lockActive
            fingerprintLockBehavior.isVisible = false
            fingerprintHideOnRecents.isVisible = lockActive
        }
    }

    companion object {
        /**
         * Keys whose preferences are passed to AppListLoader.updateVisibility at the end of
         * onCreatePreferences.
         */
        val HIDDEN_KEYS = arrayOf("fingerprint_lock", "pref_hidden_dashboards")
        /**
         * Shared singleton that empties App.unlockedComponents, cancels and removes every timer in
         * App.timers, and then returns true so the new timeout is stored.
         */
        private class ClearCacheListener private constructor() : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                App.unlockedComponents.clear()
                for (timer in App.timers) timer.cancel()
                App.timers.clear()
                return true
            }
            companion object {
                val INSTANCE = ClearCacheListener()
            }
        }
        /**
         * Shows a BiometricPrompt whose callbacks run on the main-thread executor; AuthCallback
         * receives the fragment and the callback to run. A negative button text is set because
         * PromptInfo.Builder.build throws without one when device credentials are not allowed.
         */
        private fun InterfaceFragment.authenticate(callback: Runnable) {
            val executor = AppExecutors.getMainThreadExecutor()
            val biometricPrompt = BiometricPrompt(
                requireActivity(),
                executor,
                AuthCallback(this, callback)
            )
            val builder = BiometricPrompt.PromptInfo.Builder()
            builder.setTitle(getString(R.string.cn))
            builder.setSubtitle(getString(R.string.co))
            builder.setNegativeButtonText(getString(android.R.string.cancel))
            val promptInfo = builder.build()
            biometricPrompt.authenticate(promptInfo)
        }
    }
}
