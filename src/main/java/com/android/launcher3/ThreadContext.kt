/*
 * Switches a coroutine context's ThreadContextElements onto the current thread and back.
 * updateThreadContext returns a state that must later be passed, with the same context, to
 * restoreThreadContext. That state is emptyMarker, a single element's own saved state, or a
 * ThreadState holding one saved value per element.
 */
package com.android.launcher3

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

val emptyMarker = Symbol("ZERO")

val countAll: (Any?, CoroutineContext.Element) -> Any? = ElementCounter

val findFirst: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = FirstElementFinder

val updater: (ThreadState, CoroutineContext.Element) -> ThreadState = ThreadStateOp.UPDATER

val restorer: (ThreadState, CoroutineContext.Element) -> ThreadState = ThreadStateOp.RESTORER

fun restoreThreadContext(
    context: CoroutineContext,
    oldState: Any?
) {
    if (oldState === emptyMarker) return // no thread context elements were updated
    if (oldState is ThreadState) {
        oldState.index = 0
        context.fold(oldState, restorer)
    } else {
        (context.fold(null, findFirst) as ThreadContextElement<Any?>)
            .restoreThreadContext(context, oldState)
    }
}

fun updateThreadContext(
    context: CoroutineContext,
    oldState: Any?
): Any? {
    // Counting goes 0, then the first element itself, then 2, 3 and so on, so none gives 0, one
    // gives that element and two give 2.
    val oldState = oldState ?: context.fold(0, countAll)!!
    return when {
        oldState === 0 -> emptyMarker // no thread context elements to update
        oldState is Int -> {
            val state = ThreadState(context, oldState)
            context.fold(state, updater)
        }

        else -> (oldState as ThreadContextElement<*>).updateThreadContext(context)
    }
}
