package com.android.launcher3

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ElementCounter : (Any?, CoroutineContext.Element) -> Any? {
    override operator fun invoke(
        count: Any?,
        element: CoroutineContext.Element
    ): Any? {
        // a single element is kept as itself, more of them are counted
        val res = if (element is ThreadContextElement<*>) {
            // A lone element stored in count is not an Int, so it counts as 1 and the result
            // becomes 2.
            val inCount = count as? Int ?: 1
            if (inCount == 0) element else inCount + 1
        } else count
        return res
    }
}
