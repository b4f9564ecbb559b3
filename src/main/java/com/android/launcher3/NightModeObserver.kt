package com.android.launcher3

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import projekt.launcher.ProjektLauncher

/** The night-mode setting's observer, with the context whose resolver registers it. */
class NightModeObserver(val context: Context, val contentObserver: ContentObserver)

/** Updates the launcher's wallpaper dimmer when night mode changes. */
class NightModeCallback(private val launcher: ProjektLauncher) :
    ContentObserver(Handler(Looper.getMainLooper())) {
    override fun onChange(selfChange: Boolean) {
        launcher.updateWallpaperDimmer()
    }
}
