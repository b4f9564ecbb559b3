package com.android.launcher3

import androidx.preference.PreferenceFragmentCompat

/** The base of the settings screens made of preferences. */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {
    /** The screen's preferences, as the premium gate takes them. */
    fun getPreferenceStore() = PreferenceStore(preferenceScreen)

    val preferenceCatalog get() = getPreferenceStore()
}
