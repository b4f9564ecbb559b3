package com.android.launcher3

import kotlin.coroutines.CoroutineContext

/** What updateThreadContext saved for each ThreadContextElement of a context, in fold order. */
class ThreadState(val context: CoroutineContext, size: Int) {
    val values = arrayOfNulls<Any?>(size)
    var index = 0
}
