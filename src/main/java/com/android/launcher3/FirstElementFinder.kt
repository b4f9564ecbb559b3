/*
 * A fold step over a coroutine context that keeps the first ThreadContextElement it meets and
 * ignores every later element, ending with null if there is none.
 */
package com.android.launcher3

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object FirstElementFinder : (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? {
    override operator fun invoke(found: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? = found ?: element as? ThreadContextElement<*>
}
