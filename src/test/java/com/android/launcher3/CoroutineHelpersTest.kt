/*
 * Checks two coroutine helpers under Robolectric. updateThreadContext and restoreThreadContext
 * must install the values carried by ThreadLocal context elements and then put the earlier values
 * back, whether the context holds two elements or one. launchWhenResumed on a LifecycleScope must
 * hold its block while the lifecycle is below RESUMED. The second test drives the main looper by
 * hand, so a state change only takes effect once ShadowLooper.idleMainLooper runs the queued work.
 */
package com.android.launcher3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class CoroutineHelpersTest {
    /**
     * Each test instance gets new ThreadLocals whose initial "outside" strings are the values
     * every restore step is checked against.
     */
    private val first = ThreadLocal.withInitial { "first outside" }
    private val second = ThreadLocal.withInitial { "second outside" }

    @Test
    fun threadContextIsUpdatedAndRestoredForTwoElementsAndForOne() {
        val both = first.asContextElement("first inside") + second.asContextElement("second inside")
        // The value returned here goes back to restoreThreadContext together with the same
        // context, and that pairing is what brings the outside values back.
        val saved = updateThreadContext(both, null)
        assertEquals("first inside", first.get())
        assertEquals("second inside", second.get())
        restoreThreadContext(both, saved)
        assertEquals("first outside", first.get())
        assertEquals("second outside", second.get())

        val one = first.asContextElement("first inside")
        val savedOne = updateThreadContext(one, null)
        assertEquals("first inside", first.get())
        restoreThreadContext(one, savedOne)
        assertEquals("first outside", first.get())

        // A context with no elements makes updateThreadContext return the shared emptyMarker, so
        // the check is by identity rather than equality.
        assertSame(emptyMarker, updateThreadContext(EmptyCoroutineContext, null))
    }

    @Test
    fun launchWhenResumedWaitsWhileCreatedAndRunsOnResumed() {
        // lateinit lets the owner's lifecycle getter refer to a registry that can only be built
        // once the owner exists.
        lateinit var registry: LifecycleRegistry
        val owner = object : LifecycleOwner {
            override val lifecycle: Lifecycle get() = registry
        }
        registry = LifecycleRegistry(owner)
        // CREATED is below RESUMED, so the launched block must not run yet, even after the looper
        // idles.
        registry.currentState = Lifecycle.State.CREATED
        val scope = object : LifecycleScope() {
            override val lifecycle: Lifecycle = registry
            // Main.immediate dispatches on the main looper, so idling that looper is what lets the
            // block start once the state is RESUMED.
            override val coroutineContext = SupervisorJob() + Dispatchers.Main.immediate
        }
        var runs = 0
        scope.launchWhenResumed { runs++ }
        ShadowLooper.idleMainLooper()
        assertEquals(0, runs)
        registry.currentState = Lifecycle.State.RESUMED
        ShadowLooper.idleMainLooper()
        assertEquals(1, runs)
    }
}
