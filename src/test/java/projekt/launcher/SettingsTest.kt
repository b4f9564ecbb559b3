/*
 * Opens the settings screens under Robolectric and checks what their preferences store and show.
 * open() finds, in the list of screens, the entry whose key equals a destination's resource entry
 * name, clicks it and returns the screen that becomes primary. The gesture tests cover per-gesture
 * custom apps, the premium gate and the screen lock modes on phones and tablets and with the
 * accessibility service running. The grid test traces how each seekbar change redraws its preview.
 */
package projekt.launcher

import android.content.ComponentName
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.launcher3.LockScreenMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import projekt.launcher.fragments.behaviour.GesturesFragment
import projekt.launcher.fragments.layout.GridFragment
import projekt.launcher.providers.LauncherAccessibilityService
import projekt.launcher.views.GridPreviewPreference

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = App.preferences.prefs

    /** Opens the settings and, from the list of screens, the screen of that destination. */
    private fun open(destination: Int): Fragment {
        val host = startSettings()
        // The host's primary navigation fragment is the list of screens, and each entry's key is a
        // destination's resource entry name.
        val screens = host.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
        screens.findPreference<Preference>(app.resources.getResourceEntryName(destination))!!.performClick()
        idle()
        // After the click and idle(), the destination screen has become the primary fragment.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    @Test
    fun customAppForEachGestureStoresThePickedPackageUnderItsOwnKey() {
        installApp("com.example.mail", "Mail")
        val gestures = open(R.id.gestures_fragment) as GesturesFragment
        // All eight gestures share one key pattern: pref_<gesture>_action holds the choice and
        // pref_<gesture>_package holds the app.
        val keys = listOf("double_tap", "two_finger_double_tap", "swipe_up", "two_finger_swipe_up", "swipe_down",
            "two_finger_swipe_down", "home_down", "back_down")
        for (gesture in keys) {
            val pref = gestures.findPreference<ListPreference>("pref_${gesture}_action")!!
            // The listener accepts "custom_app" and opens an app picker dialog.
            assertTrue(pref.callChangeListener("custom_app"))
            idle()
            val picker = ShadowDialog.getLatestDialog()
            assertTrue(picker.isShowing)
            // Clicking position 1 picks the one installed app; the picker then closes, and the
            // app's package and label are stored and shown.
            findList(picker.window!!.decorView)!!.performItemClick(null, 1, 1)
            idle()
            assertFalse(picker.isShowing)
            assertEquals("com.example.mail", prefs.getString("pref_${gesture}_package", null))
            assertEquals("Open Mail", pref.summary.toString())
        }

        val swipeUp = gestures.findPreference<ListPreference>("pref_swipe_up_action")!!
        // Moving away from custom_app changes the summary to the chosen action's own string.
        swipeUp.callChangeListener("qs_pulldown")
        assertEquals(app.getString(R.string.gesture_qs_pulldown), swipeUp.summary.toString())
    }

    @Test
    fun storedGestureSettingsShowTheirAppAndStayLockedWithoutAKey() {
        // The double tap's app was never chosen: it has no package.
        prefs.edit().putString("pref_swipe_up_action", "custom_app").putString("pref_swipe_up_package", "com.example.mail")
            .putString("pref_double_tap_action", "custom_app").commit()
        // The app is installed before the screen opens, so its label can be looked up from the
        // stored package.
        installApp("com.example.mail", "Mail")
        val gestures = open(R.id.gestures_fragment) as GesturesFragment
        val swipeUp = gestures.findPreference<ListPreference>("pref_swipe_up_action")!!
        assertEquals("Open Mail", swipeUp.summary.toString())
        // Every stored gesture setting goes through the premium gate, the home button's aside.
        assertFalse(swipeUp.isEnabled)
        assertFalse(gestures.findPreference<ListPreference>("pref_swipe_down_action")!!.isEnabled)
        // The home-down setting stays enabled while the other stored gestures are disabled.
        assertTrue(gestures.findPreference<ListPreference>("pref_home_down_action")!!.isEnabled)
    }

    @Test
    fun phonesOfferThreeScreenLockModes() {
        val lock = (open(R.id.gestures_fragment) as GesturesFragment).findPreference<ListPreference>("pref_lock_screen_mode")!!
        // On a phone the lock mode offers three entries, and the summary shows device admin.
        assertEquals(3, lock.entries.size)
        assertEquals(app.getString(R.string.lock_screen_device_admin), lock.summary.toString())
    }

    @Test
    fun accessibilityLockModeIsStoredWhileTheServiceRuns() {
        val service = Robolectric.buildService(LauncherAccessibilityService::class.java).create().get()
        // onServiceConnected is not public, so it is called by reflection to put the service in
        // its connected state.
        ReflectionHelpers.callInstanceMethod<Unit>(service, "onServiceConnected")
        val lock = (open(R.id.gestures_fragment) as GesturesFragment).findPreference<ListPreference>("pref_lock_screen_mode")!!
        // With the service running, the accessibility mode is accepted and stored, and no activity
        // is started.
        assertTrue(lock.callChangeListener("screen_lock_accessibility"))
        lock.value = "screen_lock_accessibility"
        assertEquals(LockScreenMode.ACCESSIBILITY, App.preferences.lockScreenMode)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsLeaveOneScreenLockModeAndDisableTheChoice() {
        val lock = (open(R.id.gestures_fragment) as GesturesFragment).findPreference<ListPreference>("pref_lock_screen_mode")!!
        // The sw600dp qualifier leaves only the device admin value, disables the choice and shows
        // string q1.
        assertEquals(listOf("screen_lock_device_admin"), lock.entryValues.map { it.toString() })
        assertFalse(lock.isEnabled)
        assertEquals(app.getString(R.string.q1), lock.summary.toString())
    }

    @Test
    fun eachGridSeekbarRedrawsItsPreviewWithTheStoredOtherDimension() {
        // Stored grids are desktop 7 rows by 4 columns and drawer 8 by 6.
        prefs.edit().putInt("pref_desktop_rows", 7).putInt("pref_desktop_columns", 4)
            .putInt("pref_drawer_rows", 8).putInt("pref_drawer_columns", 6).commit()
        val grid = open(R.id.grid_fragment) as GridFragment
        fun preview(name: String) = grid.findPreference<GridPreviewPreference>("pref_grid_preview_$name")!!
        fun change(key: String, value: Int) = grid.findPreference<Preference>(key)!!.callChangeListener(value)
        assertEquals(7 to 4, preview("desktop").rows to preview("desktop").columns)

        // callChangeListener does not persist the value, so each preview pairs the new value with
        // the other dimension still stored: 6 columns gives 7 by 6, then 3 rows gives 3 by 4, not
        // 3 by 6.
        change("pref_desktop_columns", 6)
        assertEquals(7 to 6, preview("desktop").rows to preview("desktop").columns)
        change("pref_desktop_rows", 3)
        assertEquals(3 to 4, preview("desktop").rows to preview("desktop").columns)
        // The drawer follows the same rule from 8 by 6: 5 columns gives 8 by 5, and 4 rows gives 4
        // by 6.
        change("pref_drawer_columns", 5)
        assertEquals(8 to 5, preview("drawer").rows to preview("drawer").columns)
        change("pref_drawer_rows", 4)
        assertEquals(4 to 6, preview("drawer").rows to preview("drawer").columns)
        change("pref_hotseat_columns", 6)
        // The dock preview shows a single row with the new 6 columns.
        assertEquals(1 to 6, preview("dock").rows to preview("dock").columns)
    }
}
