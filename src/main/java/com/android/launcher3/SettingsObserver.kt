package com.android.launcher3

import android.content.ContentResolver
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/** Watches system settings and reports whether the first of them is on. */
abstract class SettingsObserver {
    /** A secure setting, 1 by default. */
    abstract class Secure(val contentResolver: ContentResolver) : ContentObserver(Handler(Looper.getMainLooper())) {
        private lateinit var keys: Array<out String>

        /** Watches the keys, in place of any watched before, and reports the first one's state at once. */
        fun observe(vararg keys: String) {
            this.keys = keys
            contentResolver.unregisterContentObserver(this)
            for (key in keys) {
                contentResolver.registerContentObserver(Settings.Secure.getUriFor(key), false, this)
            }
            onChange(true)
        }

        override fun onChange(selfChange: Boolean) {
            onSettingChanged(Settings.Secure.getInt(contentResolver, keys[0], 1) == 1)
        }

        abstract fun onSettingChanged(enabled: Boolean)
    }
}
