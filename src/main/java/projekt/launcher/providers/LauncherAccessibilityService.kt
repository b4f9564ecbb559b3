package projekt.launcher.providers

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import projekt.launcher.App

/** The app's accessibility service, for locking the screen: App holds it while the system runs it. */
class LauncherAccessibilityService : AccessibilityService() {
    override fun onServiceConnected() {
        super.onServiceConnected()
        App.instance.accessibilityService = this
    }

    override fun onUnbind(intent: Intent?): Boolean {
        if (App.instance.accessibilityService === this) App.instance.accessibilityService = null
        return super.onUnbind(intent)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) = Unit

    override fun onInterrupt() = Unit
}
