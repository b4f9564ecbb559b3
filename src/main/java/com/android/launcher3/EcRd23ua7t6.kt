package com.android.launcher3

/** The base of the icon screens: their preferences, as the premium gate takes them. */
abstract class EcRd23ua7t6 : BasePreferenceFragment() {
    val preferenceHost get() = getPreferenceStore()

    fun getPreviewHost() = getPreferenceStore()

    /** The screen itself, which setIconPreference gates preferences for. */
    val toggleListener get() = this
}

/** The premium gate's state, compared with itself by the icon screens. */
val currentColor get() = DeviceState.getState()

/** The premium gate, as DeviceState.applyPreference. */
fun EcRd23ua7t6.setIconPreference(preference: androidx.preference.Preference, premium: Boolean) =
    DeviceState.applyPreference(null, preference, premium)
