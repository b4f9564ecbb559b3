package com.android.launcher3

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Holds the dispatcher that the icon-pack bar builds its list on: the IO threads, as it asks the package manager. */
object hoDLAw8tjfHi {
    @JvmField
    val IDoqVEA8MoPVKWpewv6JS: CoroutineDispatcher = Dispatchers.IO
}
