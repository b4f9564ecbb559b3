package com.android.launcher3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class LifecycleScope : CoroutineScope {
    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job = launch {
        // This throws ClassCastException unless this scope is a LifecycleCoroutineScopeImpl.
        val lifecycle = (this@LifecycleScope as LifecycleCoroutineScopeImpl).lifecycle
        withContext(Dispatchers.Main.immediate) {
            // This waits for RESUMED, and Main.immediate keeps the lifecycle access on the main
            // thread.
            lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED, block)
        }
    }
}
