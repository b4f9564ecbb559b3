package projekt.launcher

import android.accessibilityservice.AccessibilityService
import android.app.Application
import android.content.Context
import android.content.Intent
import com.android.launcher3.DeviceState
import com.android.launcher3.KeyConstants
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.ShapeConfig
import projekt.launcher.providers.LauncherKeyService
import java.util.Timer

/**
 * The Application named in the manifest: holds the one settings object and the key that
 * LauncherKeyService reports.
 */
class App : Application() {
    val prefs: LauncherPrefs by lazy { LauncherPrefs(this) }

    /** The app's accessibility service while the system runs it, for the accessibility screen lock. */
    var accessibilityService: AccessibilityService? = null

    /** What the key service reported; NO_KEY until it has. */
    var keyId = NO_KEY

    fun getContext(): Context = this

    override fun onCreate() {
        super.onCreate()
        instance = this
        app = this
        DeviceState.isTablet = resources.configuration.smallestScreenWidthDp >= 600
        startService(Intent(this, LauncherKeyService::class.java))
    }

    companion object {
        const val NO_KEY = -1

        @JvmStatic
        lateinit var instance: App

        lateinit var app: App

        /** Timers that lock unlocked components again; a changed lock timeout cancels them. */
        @JvmStatic
        val timers = ArrayList<Timer>()

        /** Components unlocked by LockPromptActivity, by flattened name, with the unlock time. */
        @JvmStatic
        val unlockedComponents = HashMap<String, Long>()

        val preferences: LauncherPrefs
            get() = instance.prefs

        /** The icon shapes, system and chosen. */
        fun shapeConfig() = ShapeConfig

        /**
         * The premium gate's one place of truth: locked unless the key service has reported a
         * valid key.
         */
        @JvmStatic
        var hasValidKey = false
            private set

        /** Called by LauncherKeyService once it has reported, or failed to. */
        @JvmStatic
        fun onServiceFinished() {
            hasValidKey = instance.keyId == KeyConstants.keyValue.toInt()
        }
    }
}
