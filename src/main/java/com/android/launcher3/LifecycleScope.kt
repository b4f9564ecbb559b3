/*
 * Runs a suspend block on this scope only once the supplied Lifecycle reaches RESUMED, switching
 * to the main thread first.
 */
package com.android.launcher3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class LifecycleScope : CoroutineScope {
    abstract val lifecycle: Lifecycle

    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job = launch {
        val lifecycle = this@LifecycleScope.lifecycle
        // Lifecycle state must be observed on the main thread; the immediate dispatcher skips a
        // redispatch when already there.
        withContext(Dispatchers.Main.immediate) {
            lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED, block)
        }
    }
}
