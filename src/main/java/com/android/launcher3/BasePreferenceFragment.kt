package com.android.launcher3

import androidx.preference.PreferenceFragmentCompat

/** The base of the settings screens made of preferences. */
abstract class BasePreferenceFragment : PreferenceFragmentCompat()
