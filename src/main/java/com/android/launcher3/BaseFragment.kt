package com.android.launcher3

import androidx.fragment.app.Fragment

/** The base of the settings screens with views of their own. */
abstract class BaseFragment : Fragment()
