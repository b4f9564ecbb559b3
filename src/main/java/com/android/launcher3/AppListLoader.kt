/*
 * Answers device questions and forwards settings calls. It checks fingerprint, face and iris
 * features through the application's PackageManager. It records whether the dimmer is supported by
 * SDK level and restarts the home activity in a fresh task. Several state getters and the four
 * preference methods forward to DeviceState.
 */
package com.android.launcher3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import projekt.launcher.App
import projekt.launcher.ProjektLauncher

/** The device's biometrics, the dimmer's support, restarting the app and the settings' premium gate. */
object AppListLoader {
    /**
     * The PackageManager is fetched from App.instance anew on each access.
     */
    private val packageManager get() = App.instance.packageManager

    val hasFingerprint get() = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)

    /** Face or iris unlock. */
    val hasBiometric get() = packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)
            || packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS)

    /**
     * This is true on a device with only face or iris unlock too, because it ORs in hasBiometric.
     */
    val hasFingerprintSupport get() = hasFingerprint || hasBiometric

    /** The dimmer works in night mode, which Android has from 10 on. */
    var dimmerSupported = false
        /**
         * Only setupDimmerPreferences sets this, so it stays false until that has run.
         */
        private set

    fun setupDimmerPreferences(activity: Activity, toggle: SwitchPreference, premium: Boolean) {
        // Q is API level 29, so this is false on 28 and below.
        dimmerSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    fun isIconBackShapeDrawn() = App.preferences.isIconBackShapeDrawn

    /** Starts the home screen in a fresh task. */
    fun restartApp(context: Context) {
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK drops the
        // activities already in that task.
        context.startActivity(Intent(context, ProjektLauncher::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /** Applies the hidden dashboards setting. */
    fun setLocale(context: Context, value: String) {
        DeviceState.getDashboards(context, value)
    }

    val isLowRam get() = DeviceState.isBlurRestricted()

    /**
     * currentPosition, getVersionCode, getDeviceState and getState all return
     * DeviceState.getState().
     */
    val currentPosition get() = DeviceState.getState()

    fun getVersionCode() = DeviceState.getState()

    fun getDeviceState() = DeviceState.getState()

    fun getState() = DeviceState.getState()

    /** The premium gate, as DeviceState.applyPreference. */
    fun updateVisibility(activity: Activity, preference: Preference?, premium: Boolean) =
        DeviceState.applyPreference(null, preference, premium)

    /**
     * Each of the four preference methods calls DeviceState.applyPreference with null, the
     * preference and premium. The activity or store argument is not passed on.
     */
    fun updatePreference(activity: Activity, preference: Preference?, premium: Boolean) =
        DeviceState.applyPreference(null, preference, premium)

    fun setupPreference(store: PreferenceStore, preference: Preference?, premium: Boolean) =
        DeviceState.applyPreference(null, preference, premium)

    fun bindPreference(store: PreferenceStore, preference: Preference?, premium: Boolean) =
        DeviceState.applyPreference(null, preference, premium)
}
