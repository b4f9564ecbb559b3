package com.android.launcher3

/** A unique marker value, named for debugging. */
class Symbol(val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
