/*
 * Robolectric tests for the interface, widget and dock settings screens, plus the hidden apps,
 * locked apps and recents screens. open() starts a settings activity and clicks through preference
 * keys one screen at a time, keeping the activity so tests can later read the intents it started.
 * Some tests start a launcher as well and check that a change reaches the launcher running
 * afterwards, which can be a new instance. Permission, biometric and service state are set through
 * Robolectric shadows before the screen is opened, and @After sets the key back to invalid.
 */
package projekt.launcher

import android.Manifest
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import com.android.launcher3.ItemInfo
import com.android.launcher3.LauncherAppState
import com.android.quickstep.TouchInteractionService
import com.karumi.dexter.DexterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.fragments.layout.InterfaceFragment
import projekt.launcher.fragments.layout.WidgetFragment
import projekt.launcher.fragments.layout.pages.AppSelectionFragment
import projekt.launcher.fragments.layout.pages.InterfaceDesktopFragment
import projekt.launcher.fragments.layout.pages.InterfaceDockFragment
import projekt.launcher.fragments.layout.pages.InterfaceDrawerFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterfaceSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = App.preferences.prefs
    /**
     * Set on every open() call; the dock blur tests read the DexterActivity intent from it.
     */
    private lateinit var activity: SettingsActivity

    @Before
    fun notFirstStart() {
        prefs.edit().putBoolean("pref_first_start", false).commit()
    }

    @After
    fun noKey() = setValidKey(false)

    private lateinit var host: NavHostFragment

    /**
     * Whichever fragment the NavHostFragment shows at the moment.
     */
    private fun current(): Fragment = host.childFragmentManager.primaryNavigationFragment!!

    /** Opens the settings, then taps the entries with these keys, one screen after another. */
    private fun open(vararg keys: String): Fragment {
        host = startSettings()
        activity = host.requireActivity() as SettingsActivity
        for (key in keys) {
            (current() as PreferenceFragmentCompat).findPreference<Preference>(key)!!.performClick()
            idle()
        }
        return current()
    }

    @Test
    fun interfaceOpensItsDesktopDrawerAndDockPages() {
        val screen = open("interface_fragment") as InterfaceFragment
        // No recents entry appears here; the recents test binds TouchInteractionService first and
        // does find one.
        assertNull(screen.findPreference<Preference>("recents_fragment"))
        assertTrue(open("interface_fragment", "desktop_fragment") is InterfaceDesktopFragment)
        assertTrue(open("interface_fragment", "drawer_fragment") is InterfaceDrawerFragment)
        assertTrue(open("interface_fragment", "dock_fragment") is InterfaceDockFragment)
    }

    @Test
    @Config(qualifiers = "night")
    fun dimmerSettingsReachTheRunningLauncher() {
        Robolectric.buildActivity(ProjektLauncher::class.java).setup()
        val desktop = open("interface_fragment", "desktop_fragment") as InterfaceDesktopFragment
        val strength = desktop.findPreference<Preference>("wallpaper_dimmer_strength")!!
        assertEquals(80, (strength as projekt.launcher.views.SeekbarPreference).value)
        assertTrue(strength.callChangeListener(60))
        // A slider value of 60 is stored as 0.4, which matches (100 − 60) / 100.
        assertEquals(0.4f, prefs.getFloat("wallpaper_dimmer_strength", 0f), 0.001f)

        assertTrue(desktop.findPreference<SwitchPreference>("wallpaper_dimmer_toggle")!!.callChangeListener(true))
        assertTrue(strength.isEnabled)
        // Two seconds on the looper let the launcher act on the change before its view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Opening the settings stores their defaults, which restarts the launcher: take the running one.
        val running = LauncherAppState.getInstanceNoCreate().launcher
        assertEquals(0.4f, running.findViewById<View>(R.id.pp).alpha, 0.01f)
    }

    @Test
    fun hiddenAppsScreenStoresTheTickedApps() {
        installApp("com.example.mail", "Mail")
        installApp("com.example.maps", "Maps")
        // Ticked apps are stored as flattened "package/class" component strings.
        tick(open("interface_fragment", "hidden_apps_fragment") as AppSelectionFragment, "com.example.mail", "com.example.maps")
        assertEquals(setOf("com.example.mail/com.example.mail.Main", "com.example.maps/com.example.maps.Main"),
            prefs.getStringSet("hidden_apps", null))
    }

    @Test
    fun lockedAppsScreenLocksTheTickedApps() {
        setValidKey(true)
        enrolFinger()
        for (name in listOf("mail", "maps", "music")) installApp("com.example.$name", name)
        prefs.edit().putBoolean("fingerprint_lock", true).commit()
        host = startSettings()
        // The locked apps screen is reached by its destination id R.id.be, not through preference
        // clicks.
        host.navController.navigate(R.id.be)
        idle()
        tick(current() as AppSelectionFragment, "com.example.mail", "com.example.maps")
        assertEquals(setOf("com.example.mail/com.example.mail.Main", "com.example.maps/com.example.maps.Main"),
            prefs.getStringSet("locked_apps", null))
        val launcher = startLauncher()
        // Mail is locked, so launching it opens LockPromptActivity; Music is not ticked, so its
        // own Main activity starts.
        for ((name, opened) in listOf("mail" to LockPromptActivity::class.java.name, "music" to "com.example.music.Main")) {
            val target = ComponentName("com.example.$name", "com.example.$name.Main")
            launcher.startActivitySafely(launcher.workspace, Intent().setComponent(target), ItemInfo().apply { targetComponent = target })
            assertEquals(opened, shadowOf(launcher).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun overviewBlurStrengthReachesTheBlurredWallpaper() {
        // A 400 × 800 wallpaper, red for x below 200 and blue elsewhere; pixel (196, 400) sits 4
        // pixels from the boundary, so blurring should mix blue into it.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLUE)
            for (x in 0 until 200) for (y in 0 until 800) setPixel(x, y, Color.RED)
        })
        // Blur strength 0 first gives a reference pixel from an unblurred wallpaper.
        prefs.edit().putInt("pref_enable_overview_blur", 0).commit()
        val first = startLauncher()
        waitFor { first.blurView.drawable != null }
        val sharp = (first.blurView.drawable as BitmapDrawable).bitmap.getPixel(196, 400)
        val overview = open("interface_fragment", "desktop_fragment", "pages_overview_customization") as PreferenceFragmentCompat
        overview.findPreference<SeekBarPreference>("pref_enable_overview_blur")!!.value = 100
        idle()
        val running = LauncherAppState.getInstanceNoCreate().launcher as ProjektLauncher
        // Changing the blur setting restarts the launcher, so the check must use the new instance
        // and not the first one.
        assertTrue(running !== first)
        waitFor { running.blurView.drawable != null }
        assertTrue(sharp != (running.blurView.drawable as BitmapDrawable).bitmap.getPixel(196, 400))
    }

    @Test
    fun recentsScreenStoresTheCornerRadius() {
        // Binding the service here makes the recents entry available; finally unbinds it even if
        // an assertion fails.
        val recents = Robolectric.buildService(TouchInteractionService::class.java).get()
        recents.onBind(Intent())
        try {
            val screen = open("interface_fragment", "recents_fragment") as PreferenceFragmentCompat
            screen.findPreference<SeekBarPreference>("pref_task_corner_radius")!!.value = 20
            assertEquals(20, prefs.getInt("pref_task_corner_radius", 0))
        } finally {
            recents.onUnbind(Intent())
        }
    }

    @Test
    fun searchBarScreenStoresTheColouredLogo() {
        val screen = open("widgets_fragment", "google_qsb") as PreferenceFragmentCompat
        screen.findPreference<SwitchPreference>("pref_show_search_bar_colored_g")!!.performClick()
        assertTrue(App.preferences.isSearchBarColored)
        // With the coloured logo on, the new-style switch is disabled.
        assertFalse(screen.findPreference<SwitchPreference>("qsb_new_style")!!.isEnabled)
    }

    @Test
    fun widgetSwitchesKeepTheirConflictRing() {
        setValidKey(true)
        val widgets = open("widgets_fragment") as WidgetFragment
        val drawer = widgets.findPreference<SwitchPreference>("pref_show_drawer_search_bar")!!
        // Each of the 32 masks sets the five switches from its bits; for example mask 5 (bits 0
        // and 2) turns on the workspace and drawer search bars, which must disable the dock search
        // bar and the desktop smartspace, leave the dock smartspace enabled, and enable
        // google_qsb.
        for (mask in 0 until 32) {
            val on = BooleanArray(5) { mask and (1 shl it) != 0 }
            widgets.workspaceSearchBar.isChecked = on[0]
            widgets.dockSearchBar.isChecked = on[1]
            drawer.isChecked = on[2]
            widgets.smartspaceDesktop.isChecked = on[3]
            widgets.smartspaceDock.isChecked = on[4]
            // Setting isChecked directly skips the listeners, so the dependency rules are applied
            // by hand.
            widgets.updateDependencies()
            assertEquals(!on[3] && !on[1], widgets.workspaceSearchBar.isEnabled)
            assertEquals(!on[4] && !on[0], widgets.dockSearchBar.isEnabled)
            assertEquals(!on[1] && !on[3], widgets.smartspaceDock.isEnabled)
            assertEquals(!on[4] && !on[0], widgets.smartspaceDesktop.isEnabled)
            assertEquals(on[0] || on[1] || on[2], widgets.findPreference<Preference>("google_qsb")!!.isEnabled)
            assertEquals(on[3] || on[4], widgets.findPreference<Preference>("google_smartspace")!!.isEnabled)
        }
    }

    @Test
    fun lockedSettingsStayLockedWhenTheirScreensEnableThemAgain() {
        // This test never calls setValidKey(true), and clicking either smartspace switch leaves it
        // disabled with false stored.
        val widgets = open("widgets_fragment") as WidgetFragment
        widgets.findPreference<SwitchPreference>("pref_show_drawer_search_bar")!!.performClick()
        for (smartspace in listOf(widgets.smartspaceDesktop, widgets.smartspaceDock)) {
            smartspace.performClick()
            assertFalse(smartspace.isEnabled)
            assertFalse(prefs.getBoolean(smartspace.key, false))
        }
        val dock = open("interface_fragment", "dock_fragment") as InterfaceDockFragment
        val enable = dock.findPreference<SwitchPreference>("pages_enable_dock")!!
        // Two clicks turn the dock off and on again; the shadow option comes back enabled, but
        // two-row dock stays disabled and unstored once clicked.
        enable.performClick()
        enable.performClick()
        assertTrue(dock.findPreference<Preference>("pages_enable_dock_shadow")!!.isEnabled)
        val twoRows = dock.findPreference<SwitchPreference>("pages_two_row_dock")!!
        twoRows.performClick()
        assertFalse(twoRows.isEnabled)
        assertFalse(prefs.getBoolean("pages_two_row_dock", false))
    }

    @Test
    fun turningTheWorkspaceSearchBarOnDisablesItsRivals() {
        val widgets = open("widgets_fragment") as WidgetFragment
        widgets.dockSearchBar.isChecked = false
        widgets.smartspaceDesktop.isChecked = false
        widgets.workspaceSearchBar.isChecked = false
        widgets.updateDependencies()
        widgets.workspaceSearchBar.performClick()
        assertTrue(widgets.workspaceSearchBar.isChecked)
        assertFalse(widgets.smartspaceDesktop.isEnabled)
        assertFalse(widgets.dockSearchBar.isEnabled)
    }

    @Test
    fun dockSwitchTakesItsDependantsAndTheHeightSliderAlong() {
        // With dock_height_toggle stored as true, the height slider is visible when the screen
        // opens.
        prefs.edit().putBoolean("dock_height_toggle", true).commit()
        val dock = open("interface_fragment", "dock_fragment") as InterfaceDockFragment
        val height = dock.findPreference<Preference>("dock_height")!!
        assertTrue(height.isVisible)
        val enable = dock.findPreference<SwitchPreference>("pages_enable_dock")!!
        // Turning the dock off disables all six dependents and hides the height slider; turning it
        // back on brings them back.
        assertTrue(enable.callChangeListener(false))
        for (key in listOf("pages_enable_dock_shadow", "pages_two_row_dock", "pages_show_app_drawer_icon", "pages_style_dock",
                "pages_enable_dock_blur", "dock_height_toggle")) {
            assertFalse(key, dock.findPreference<Preference>(key)!!.isEnabled)
        }
        assertFalse(height.isVisible)
        enable.callChangeListener(true)
        assertTrue(dock.findPreference<Preference>("pages_enable_dock_shadow")!!.isEnabled)
        assertTrue(height.isVisible)
    }

    @Test
    fun dockBlurFollowsTheStoragePermission() {
        val dock = open("interface_fragment", "dock_fragment") as InterfaceDockFragment
        val blur = dock.blurSwitch
        // Without READ_EXTERNAL_STORAGE the listener refuses the change and starts DexterActivity
        // to ask for it.
        assertFalse(blur.callChangeListener(true))
        assertFalse(blur.isChecked)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The permission is granted first, then DexterActivity is built from the intent the
        // settings activity started, so the request succeeds and the switch is turned on.
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        idle()
        assertTrue(blur.isChecked)
        // Once granted, the strength control sits in the dock category.
        assertEquals(dock.dockCategory, dock.blurStrength.parent)
    }

    @Test
    fun dockBlurPermanentlyDeniedOffersTheAppSettings() {
        val dock = open("interface_fragment", "dock_fragment") as InterfaceDockFragment
        dock.blurSwitch.callChangeListener(true)
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        // The request code 42 is passed to the Dexter activity along with a denied result.
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertFalse(dock.blurSwitch.isChecked)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // The dialog's positive button should lead to the app's details page in system settings.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // generateSequence keeps draining started activities until the shadow returns null, so the
        // check does not depend on the order in which they were started.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.action }.toList()
        assertTrue(started.contains("android.settings.APPLICATION_DETAILS_SETTINGS"))
    }

    @Test
    fun fingerprintSwitchWithNothingEnrolledLeadsToEnrolment() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val biometrics: ShadowBiometricManager = Shadow.extract(app.getSystemService(BiometricManager::class.java))
        // The device reports fingerprint hardware but BIOMETRIC_ERROR_NONE_ENROLLED, which puts
        // R.string.ck in the summary, makes the switch refuse to turn on and starts fingerprint
        // enrolment instead.
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        val screen = open("interface_fragment") as InterfaceFragment
        val lock = screen.findPreference<SwitchPreference>("fingerprint_lock")!!
        assertEquals(app.getString(R.string.ck), lock.summary)
        assertFalse(lock.callChangeListener(true))
        assertEquals("android.settings.FINGERPRINT_ENROLL", shadowOf(app).nextStartedActivity.action)
    }
}
