package com.android.launcher3

/** The base of the icon screens: their preferences, as the premium gate takes them. */
abstract class BaseIconFragment : BasePreferenceFragment() {
    val preferenceHost get() = getPreferenceStore()

    fun getPreviewHost() = getPreferenceStore()

    /** The screen itself, which setIconPreference gates preferences for. */
    val toggleListener get() = this
}

/** The premium gate's state, compared with itself by the icon screens. */
val currentColor get() = DeviceState.getState()

/** The premium gate, as DeviceState.applyPreference. */
fun BaseIconFragment.setIconPreference(preference: androidx.preference.Preference, premium: Boolean) =
    DeviceState.applyPreference(null, preference, premium)
