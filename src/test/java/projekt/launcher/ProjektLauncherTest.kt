/*
 * Starts the launcher activity under Robolectric and checks how stored preferences and outside
 * events shape it. The tests cover first start, dock layout, status bar icons, wallpaper dimming
 * and blur, and recreation on preference changes. They also cover the app lock, image picking,
 * icon cache reloads and the launcher's dialogs. Each test writes preferences through
 * App.preferences before start(), so the activity reads them while it is created.
 * App.unlockedComponents and the companion fields prefChangeSuppressed and pendingDialogFlags
 * outlive one activity, so they are reset around every test, and the first-start flag is cleared
 * so the intro opens only where a test asks for it.
 */
package projekt.launcher

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowInsetsController
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.android.launcher3.IconShapeOverride
import com.android.launcher3.ItemInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherState
import com.android.launcher3.LauncherThemeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProjektLauncherTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use reads App.preferences again rather than holding one instance.
     */
    private val prefs get() = App.preferences.prefs

    @Before
    fun notFirstStart() {
        prefs.edit().putBoolean("pref_first_start", false).commit()
        // Unlocked components persist between tests, and an entry left here would let a locked app
        // open without the prompt.
        App.unlockedComponents.clear()
    }

    @After
    fun clearSharedState() {
        // Both fields live in the companion, so a test that sets them would otherwise leak into
        // the next one.
        ProjektLauncher.prefChangeSuppressed = false
        ProjektLauncher.pendingDialogFlags.clear()
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() runs before the
     * caller gets the controller.
     */
    private fun start(): ActivityController<ProjektLauncher> =
        Robolectric.buildActivity(ProjektLauncher::class.java).setup().also { idle() }

    @Test
    fun firstStartShowsTheDockWithItsSearchBarAndOpensTheIntro() {
        // Overrides the flag cleared in notFirstStart, so this start counts as a first start.
        prefs.edit().putBoolean("pref_first_start", true).commit()
        val launcher = start().get()
        // The intro is the next activity started, yet the workspace still loads and the launcher
        // reaches RESUMED.
        assertEquals(IntroActivityName, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(launcher.isWorkspaceLoaded())
        assertEquals(View.VISIBLE, launcher.hotseat.visibility)
        // By default the hotseat holds the m0 view and not m1.
        assertNotNull(launcher.hotseat.findViewById(R.id.m0))
        assertNull(launcher.hotseat.findViewById(R.id.m1))
        assertTrue(launcher.lifecycle.currentState == androidx.lifecycle.Lifecycle.State.RESUMED)
    }

    @Test
    fun dockSettingsHideTheDockAndPutTheSmartspaceBeforeTheSearchBar() {
        prefs.edit().putBoolean("pages_enable_dock", false).commit()
        // With the dock turned off the hotseat is GONE.
        assertEquals(View.GONE, start().get().hotseat.visibility)

        prefs.edit().putBoolean("pages_enable_dock", true).putBoolean("pref_show_smartspace_in_dock", true)
            .putBoolean("pref_show_drawer_search_bar", true).commit()
        // Showing the smartspace in the dock swaps which view the hotseat holds: m1 is present and
        // m0 is not.
        val hotseat = start().get().hotseat
        assertNotNull(hotseat.findViewById(R.id.m1))
        assertNull(hotseat.findViewById(R.id.m0))
    }

    @Test
    fun statusBarIconColourFollowsTheSettingAndDropsUnknownValues() {
        prefs.edit().putString("status_bar_icon_color", "status_bar_dark").commit()
        var launcher = start().get()
        val lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        // Masking with APPEARANCE_LIGHT_STATUS_BARS isolates that one flag; "status_bar_dark" sets
        // it, so the masked value equals the flag itself.
        assertEquals(lightBars, launcher.window.decorView.windowInsetsController!!.systemBarsAppearance and lightBars)

        prefs.edit().putString("status_bar_icon_color", "purple").commit()
        launcher = start().get()
        // An unknown value is removed from the preferences on start and the flag is left clear, so
        // the mask gives 0.
        assertFalse(prefs.contains("status_bar_icon_color"))
        assertEquals(0, launcher.window.decorView.windowInsetsController!!.systemBarsAppearance and lightBars)
    }

    @Test
    @Config(qualifiers = "night")
    fun dimmerFadesToTheStoredStrengthInNightModeAndHidesWhenDimmed() {
        prefs.edit().putBoolean("wallpaper_dimmer_toggle", true).putFloat("wallpaper_dimmer_strength", 0.5f).commit()
        val launcher = start().get()
        // Advancing the main looper by two seconds lets the fade reach its end value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val dimmer = launcher.findViewById<View>(R.id.pp)
        // The stored strength 0.5 becomes the alpha of the pp view, within 0.01.
        assertEquals(0.5f, dimmer.alpha, 0.01f)
        val nightMode = Settings.Secure.getUriFor("ui_night_mode")
        // The activity registers its night-mode observer for the secure "ui_night_mode" setting.
        assertTrue(shadowOf(app.contentResolver).getContentObservers(nightMode)
            .contains(launcher.nightModeObserver.contentObserver))

        // Dimming hides the pp view, and undimming shows it again.
        launcher.setWallpaperDimmed(true)
        assertTrue(launcher.isWallpaperDimmed())
        assertEquals(View.GONE, dimmer.visibility)
        launcher.setWallpaperDimmed(false)
        assertEquals(View.VISIBLE, dimmer.visibility)
    }

    @Test
    fun themeChangesRecreateAtOnceWhileOtherKeysWaitForResume() {
        val controller = start()
        val first = controller.get()
        // While paused, a change to the animation speed must not recreate the activity.
        controller.pause()
        prefs.edit().putString("pref_animation_speed", "fast").commit()
        idle()
        assertSame(first, controller.get())
        // The pending change is applied on resume, which yields a new activity instance.
        controller.resume()
        idle()
        val second = controller.get()
        assertNotSame(first, second)

        controller.pause()
        // A theme change recreates the activity even while paused, with no resume in between.
        prefs.edit().putString("pref_launcher_theme", "dark_theme").commit()
        idle()
        assertNotSame(second, controller.get())
    }

    @Test
    fun iconShapeKeysReloadTheShapeAndSuppressedChangesAreDropped() {
        val controller = start()
        // Takes the second entry of the a1 array as a valid shape value.
        val shape = app.resources.getStringArray(R.array.a1)[1]
        prefs.edit().putString("pref_override_icon_shape", shape).commit()
        idle()
        // Writing the shape key reloads IconShapeOverride.shape without any resume.
        assertNotNull(IconShapeOverride.shape)

        val launcher = controller.get()
        // With prefChangeSuppressed set, an empty shape and a new animation speed are both
        // ignored: the shape stays loaded, and pause then resume keeps the same activity.
        ProjektLauncher.prefChangeSuppressed = true
        prefs.edit().putString("pref_override_icon_shape", "").putString("pref_animation_speed", "slow").commit()
        controller.pause().resume()
        idle()
        assertNotNull(IconShapeOverride.shape)
        assertSame(launcher, controller.get())
    }

    @Test
    fun lockedAppWaitsForThePromptWhileUnlockedOnesOpenAtOnce() {
        enrolFinger()
        val target = ComponentName("com.example.bank", "com.example.bank.Main")
        // With an enrolled finger and fingerprint_lock on, entries in locked_apps are enforced;
        // closing the drawer on pause is turned on as well.
        prefs.edit().putBoolean("fingerprint_lock", true).putBoolean("pages_close_drawer_on_pause", true)
            .putStringSet("locked_apps", setOf(target.flattenToString())).commit()
        val launcher = start().get()
        val item = ItemInfo().apply { targetComponent = target }
        launcher.stateManager.goToState(LauncherState.ALL_APPS)

        // For a locked target the launch returns false and instead starts LockPromptActivity for a
        // result, with request code 420.
        assertFalse(launcher.startActivitySafely(launcher.workspace, Intent().setComponent(target), item))
        val prompt = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(420, prompt.requestCode)
        assertEquals(LockPromptActivity::class.java.name, prompt.intent.component!!.className)
        // The prompt intent is also the one recorded as started and nothing follows it, so the
        // target has not started yet and the drawer stays in ALL_APPS.
        assertSame(prompt.intent, shadowOf(launcher).nextStartedActivity)
        assertNull(shadowOf(launcher).nextStartedActivity)
        assertTrue(launcher.isInState(LauncherState.ALL_APPS))

        // A RESULT_OK from the prompt starts the held target and returns the launcher to NORMAL.
        shadowOf(launcher).receiveResult(prompt.intent, Activity.RESULT_OK, null)
        assertEquals(target, shadowOf(launcher).nextStartedActivity.component)
        assertTrue(launcher.isInState(LauncherState.NORMAL))

        // An entry in App.unlockedComponents stamped with the current time lets the same target
        // open at once, without a prompt.
        App.unlockedComponents[target.flattenToString()] = System.currentTimeMillis()
        launcher.startActivitySafely(launcher.workspace, Intent().setComponent(target), item)
        assertEquals(target, shadowOf(launcher).nextStartedActivity.component)
    }

    @Test
    fun pickedImageReachesTheListenerOnceAndOnlyOnOk() {
        val launcher = start().get()
        val picked = ArrayList<Intent>()
        launcher.pickImage(object : ProjektLauncher.OnImagePickedListener {
            override fun onImagePicked(data: Intent) {
                picked.add(data)
            }
        })
        // pickImage asks for ACTION_GET_CONTENT with request code 999.
        val request = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(999, request.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val image = Intent().setData(Uri.parse("content://media/images/1"))
        // A cancelled result is dropped even when it carries data.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_CANCELED, image)
        assertTrue(picked.isEmpty())
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, image)
        // A second OK result for the same request is not delivered, so the listener sees the image
        // exactly once.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, image)
        assertEquals(listOf(image), picked)
    }

    @Test
    fun onlyADateChangeReloadsTheIcons() {
        start()
        val cache = LauncherAppState.getInstance(app).iconsHandler.cache
        // A drawable cached under a component key shows whether the cache was cleared.
        cache["com.example/.Main"] = android.graphics.drawable.ColorDrawable(Color.RED)
        // A package-added broadcast leaves the cache alone; only ACTION_DATE_CHANGED empties it.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example")))
        idle()
        assertFalse(cache.isEmpty())
        app.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        idle()
        assertTrue(cache.isEmpty())
    }

    @Test
    fun promoDialogShowsWithAccentButtonsAndBlocksTheOverlay() {
        val launcher = start().get()
        // The overlay may show until the promo dialog is up, and not while it is showing.
        assertTrue(launcher.canShowOverlay())
        launcher.showPromoDialog()
        idle()
        assertTrue(launcher.isPromoDialogShowing())
        assertFalse(launcher.canShowOverlay())
        val button: Button = launcher.promoDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // The positive button's text colour equals the accent colour from LauncherThemeUtils.
        assertEquals(LauncherThemeUtils.getAccentColor(launcher), button.currentTextColor)
    }

    @Test
    fun confirmDialogResetsTheGridOrRestarts() {
        // A stored column count gives the neutral reset button something to remove.
        prefs.edit().putInt("pref_desktop_columns", 6).commit()
        val controller = start()
        val launcher = controller.get()
        val dialog = ConfirmDialogProvider(launcher)()
        dialog.show()
        idle()
        assertEquals(launcher.getString(R.string.m0), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).text)
        // The neutral button, labelled with string m0, deletes pref_desktop_columns and recreates
        // the activity.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertFalse(prefs.contains("pref_desktop_columns"))
        val restarted = controller.get()
        assertNotSame(launcher, restarted)

        val again = ConfirmDialogProvider(restarted)()
        again.show()
        // The positive button on the recreated activity recreates it once more.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNotSame(restarted, controller.get())
    }

    @Test
    fun purchaseRequestAndGlowNoticeShowTheirDialogs() {
        // A flag queued before start makes the launcher show the purchase dialog and consume the
        // flag.
        ProjektLauncher.pendingDialogFlags.add("show_purchase_dialog")
        start()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ProjektLauncher.pendingDialogFlags.isEmpty())

        // Installing a package with this name and turning on the custom gradient glow makes the
        // next start show a notice whose positive button reads string hp.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "projekt.hyperion.dock" })
        prefs.edit().putBoolean("pref_enable_custom_gradient_glow", true).commit()
        start()
        val notice = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(notice.isShowing)
        assertEquals(app.getString(R.string.hp), notice.getButton(DialogInterface.BUTTON_POSITIVE).text)
    }

    @Test
    fun blurViewShowsTheBlurredWallpaper() {
        val wallpaper = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        android.app.WallpaperManager.getInstance(app).setBitmap(wallpaper)
        // The stored blur value 80 turns the overview blur on.
        prefs.edit().putInt("pref_enable_overview_blur", 80).commit()
        val launcher = start().get()
        // The wallpaper is read and blurred on the IO dispatcher, then set on the main thread.
        waitFor { launcher.blurView.drawable != null }
        // The blurred drawable keeps the wallpaper's width of 400 pixels.
        assertEquals(400, launcher.blurView.drawable.intrinsicWidth)
    }

    private companion object {
        /**
         * Class name of the intro activity, compared with the component of the first intent
         * started on a first start.
         */
        val IntroActivityName: String = projekt.launcher.activities.IntroActivity::class.java.name
    }
}
