package com.android.launcher3

/** The base of the settings screens that lead on to other screens. */
abstract class BaseSettingsFragment : BasePreferenceFragment()
