/*
 * Fold steps that walk a coroutine context and, for each ThreadContextElement, either save its
 * updated thread state into ThreadState.values or restore it from there. Both steps advance
 * state.index once per element. Restoring therefore reads back the same slots that updating wrote,
 * provided index starts at 0 on each pass.
 */
package com.android.launcher3

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class ThreadStateOp(
    val op: Int
) : (ThreadState, CoroutineContext.Element) -> ThreadState {
    companion object {
        val RESTORER = ThreadStateOp(0)
        val UPDATER = ThreadStateOp(1)
    }

    override operator fun invoke(
        state: ThreadState,
        element: CoroutineContext.Element
    ): ThreadState {
        when (op) {
            0 -> {
                if (element is ThreadContextElement<*>) {
                    val oldState = state.values[state.index++]
                    (element as ThreadContextElement<Any?>).restoreThreadContext(state.context, oldState)
                }
                return state
            }

            1 -> {
                if (element is ThreadContextElement<*>) {
                    val oldState = element.updateThreadContext(state.context)
                    // values needs one slot per ThreadContextElement in the context, because index
                    // rises by one for each of them.
                    state.values[state.index++] = oldState
                }
                return state
            }

            else -> throw NullPointerException()
        }
    }
}
