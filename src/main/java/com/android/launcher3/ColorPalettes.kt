package com.android.launcher3

import android.content.Context
import projekt.launcher.App

/** How many recently chosen colours the saved palette keeps. */
private const val SAVED_COLORS = 8

/** The colours chosen lately, newest first (pref_saved_palette), or null before the first choice. */
fun getSavedPalette(context: Context): IntArray? =
    App.preferences.prefs.getString("pref_saved_palette", null)
        ?.split(',')?.filter { it.isNotEmpty() }?.map { it.toInt() }?.toIntArray()

/** Puts the colour first in the saved palette. */
fun saveToPalette(context: Context, color: Int) {
    val colors = (listOf(color) + (getSavedPalette(context)?.toList() ?: emptyList())).distinct().take(SAVED_COLORS)
    App.preferences.prefs.edit().putString("pref_saved_palette", colors.joinToString(",")).apply()
}

fun concatArrays(first: IntArray, second: IntArray): IntArray = first + second
