/*
 * Robolectric tests for the iconography settings screens: choosing an icon pack and an icon shape,
 * the back-shape colour rules, the four icon preview screens, the fingerprint prompt before a
 * locked app opens from a preview, the label controls and the notification badge switch. @Before
 * installs five example apps and builds a ProjektLauncher, so LauncherAppState has a running
 * launcher that previews and the icon cache can use. Each test then opens a screen through the
 * settings NavHostFragment with open() and either works its preferences or calls the screen's own
 * setters, then checks the stored preferences and what the screen shows. installIconPack fakes a
 * whole icon pack with a Resources object whose appfilter gives every app the same drawable, and
 * @After sets the key back to invalid for the next test.
 */
package projekt.launcher

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Xml
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.android.launcher3.BaseIconPreviewFragment
import com.android.launcher3.DeviceState
import com.android.launcher3.LauncherAppState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.util.ReflectionHelpers
import org.xmlpull.v1.XmlPullParser
import projekt.launcher.fragments.theming.IconographyFragment
import projekt.launcher.fragments.theming.iconography.IconDesktopFragment
import projekt.launcher.fragments.theming.iconography.IconDockFragment
import projekt.launcher.fragments.theming.iconography.IconDrawerFragment
import projekt.launcher.fragments.theming.iconography.IconFolderFragment
import projekt.launcher.views.ColorPickerPreference
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
class IconographyTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = App.preferences.prefs
    /**
     * Set by open() and by the badge test; it holds the settings screen the test is working on.
     */
    private lateinit var host: NavHostFragment

    @Before
    fun launcherAndApps() {
        prefs.edit().putBoolean("pref_first_start", false).commit()
        for (name in listOf("mail", "maps", "music", "notes", "clock")) installApp("com.example.$name", name)
        // setup() takes the launcher through create, start and resume, so it exists before any
        // settings screen is opened.
        Robolectric.buildActivity(ProjektLauncher::class.java).setup()
    }

    @After
    fun noKey() = setValidKey(false)

    /**
     * Starts a fresh settings activity, navigates to the destination and lets the looper settle;
     * the fragment the NavHostFragment shows is then its primary navigation fragment.
     */
    private fun open(destination: Int): Fragment {
        host = startSettings()
        host.navController.navigate(destination)
        idle()
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    private fun clickListItem(position: Int) {
        // getListView is called by reflection because getLatestDialog returns a plain Dialog, and
        // the list screens here show different dialog classes.
        val list = ReflectionHelpers.callInstanceMethod<ListView>(ShadowDialog.getLatestDialog(), "getListView")
        list.performItemClick(null, position, position.toLong())
        idle()
    }

    /** Installs the icon pack com.example.pack, "Round", whose appfilter gives each of the installed apps the icon. */
    private fun installIconPack(icon: Drawable) {
        val info = ApplicationInfo().apply { packageName = "com.example.pack" }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("org.adw.launcher.THEMES"), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.pack"; name = "com.example.pack.Main"; nonLocalizedLabel = "Round"; applicationInfo = info
            }
        })
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.pack"; applicationInfo = info })
        // One item per installed app, each mapping its launcher activity to the drawable named
        // "round", wrapped in a resources element.
        val filter = listOf("mail", "maps", "music", "notes", "clock").joinToString("", "<resources>", "</resources>") {
            "<item component=\"ComponentInfo{com.example.$it/com.example.$it.Main}\" drawable=\"round\"/>"
        }
        // Every lookup in this Resources object succeeds: any identifier is 1, any XML is the
        // appfilter text, and any drawable is the given icon, so the same instance reaches every
        // app.
        ShadowPackageManager.resources["com.example.pack"] =
            object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getIdentifier(name: String?, defType: String?, defPackage: String?) = 1
                override fun getXml(id: Int): XmlResourceParser = AppFilter(filter)
                override fun getDrawable(id: Int, theme: Theme?) = icon
            }
    }

    /** An icon pack's appfilter, read from its text. */
    private class AppFilter(xml: String, private val parser: XmlPullParser = Xml.newPullParser().apply { setInput(StringReader(xml)) }) :
        XmlResourceParser, XmlPullParser by parser, AttributeSet by Xml.asAttributeSet(parser) {
        override fun close() = Unit
        override fun getAttributeCount() = parser.attributeCount
        override fun getAttributeName(index: Int): String = parser.getAttributeName(index)
        override fun getAttributeValue(index: Int): String = parser.getAttributeValue(index)
        override fun getAttributeValue(namespace: String?, name: String?): String? = parser.getAttributeValue(namespace, name)
        override fun getAttributeNamespace(index: Int): String = parser.getAttributeNamespace(index)
        override fun getPositionDescription(): String = parser.positionDescription
    }

    @Test
    fun iconPackAndShapeChoicesReachTheirPrefsAndThePackStays() {
        val round = ColorDrawable(Color.GREEN)
        installIconPack(round)
        val iconography = open(R.id.iconography_fragment) as IconographyFragment
        val pack = iconography.findPreference<Preference>("iconpack")!!
        pack.performClick()
        // Position 1 in the pack dialog is the pack installed above.
        clickListItem(1)
        waitFor { prefs.getString("pref_icon_pack", "") == "com.example.pack" }

        val shape = iconography.findPreference<Preference>("pref_override_icon_shape")!!
        // The shape summary starts at the first label in R.array.a0; picking item 2 stores entry 2
        // of R.array.a1 and shows label 2 of R.array.a0, so the two arrays are read at the same
        // index.
        assertEquals(app.resources.getStringArray(R.array.a0)[0], shape.summary)
        shape.onPreferenceClickListener!!.onPreferenceClick(shape)
        clickListItem(2)
        assertEquals(app.resources.getStringArray(R.array.a1)[2], prefs.getString("pref_override_icon_shape", null))
        assertEquals(app.resources.getStringArray(R.array.a0)[2], shape.summary)
        val mail = DeviceState.getActivityList(app).first { it.componentName.packageName == "com.example.mail" }
        // assertSame checks identity: the cache must return the very ColorDrawable passed to
        // installIconPack, not a copy or a wrapped icon.
        assertSame(round, LauncherAppState.getInstanceNoCreate().iconCache.getFullResIcon(mail))

        pack.performClick()
        val list = ReflectionHelpers.callInstanceMethod<ListView>(ShadowDialog.getLatestDialog(), "getListView")
        // Reopening the dialog marks the stored pack, at position 1, as the checked radio button.
        assertTrue(list.adapter.getView(1, null, list).findViewById<RadioButton>(R.id.l1).isChecked)
        clickListItem(0)
        // The summary follows once the pack is loaded, after the choice is stored.
        waitFor { pack.summary == app.getString(R.string.jr) }
        assertEquals("", prefs.getString("pref_icon_pack", null))
    }

    @Test
    fun backShapeColourFollowsTheSwitchAndTheStaticMode() {
        setValidKey(true)
        // 0x803366CC carries alpha 0x80, yet the summary below reads "#3366CC", so the summary
        // shows only the RGB part.
        prefs.edit().putInt("pref_draw_icon_shape_color_mode_color", 0x803366CC.toInt()).commit()
        val iconography = open(R.id.iconography_fragment) as IconographyFragment
        val color = iconography.findPreference<ColorPickerPreference>("pref_draw_icon_shape_color_mode_color")!!
        assertEquals("#3366CC", color.summary)
        val back = iconography.findPreference<SwitchPreference>("pref_draw_icon_back_shape")!!
        val mode = iconography.findPreference<ListPreference>("pref_draw_icon_shape_color_mode")!!
        // callChangeListener runs the screen's listener with the new value without storing it; the
        // switch is then checked by hand so later mode changes see it as on.
        back.callChangeListener(true)
        back.isChecked = true
        assertTrue(color.isEnabled)
        mode.callChangeListener("dynamic")
        assertFalse(color.isEnabled)
        mode.callChangeListener("static")
        assertTrue(color.isEnabled)
        back.callChangeListener(false)
        assertFalse(color.isEnabled)
    }

    @Test
    fun eachIconScreenShowsFourPreviewsAndStoresItsTextColour() {
        val screens = mapOf(R.id.b7 to "pref_custom_workspace_icon_text_color", R.id.b8 to "pref_custom_dock_icon_text_color",
            R.id.b9 to "pref_custom_icon_text_color", R.id.b_ to "pref_custom_folder_icon_text_color")
        // The launcher view with id pp gets alpha 0.5 here, and the desktop preview must show the
        // same strength: 0.5 of 255 is 127.5, which the check expects as 128.
        LauncherAppState.getInstanceNoCreate().launcher.findViewById<android.view.View>(R.id.pp).alpha = 0.5f
        for ((destination, key) in screens) {
            val screen = open(destination) as BaseIconPreviewFragment
            idle()
            if (screen is IconDesktopFragment) {
                // The preview's background is the launcher's dimmer at its own strength.
                val background = (screen.requireView() as android.view.ViewGroup).getChildAt(0).background as ColorDrawable
                assertEquals(128, Color.alpha(background.color))
            }
            val icons = screen.requireView().findViewById<LinearLayout>(R.id.hd)
            // Every preview row is expected to hold exactly four icons.
            assertEquals(4, icons.childCount)
            when (screen) {
                is IconDesktopFragment -> screen.setTextColor(Color.RED)
                is IconDockFragment -> screen.updateDockTextColor(Color.RED)
                is IconDrawerFragment -> screen.applyTextColor(Color.RED)
                is IconFolderFragment -> screen.setFolderIconTextColor(Color.RED)
            }
            // The key is passed as the assertion message, so a failure names the screen that did
            // not store red.
            assertEquals(key, Color.RED, prefs.getInt(key, 0))
        }
    }

    @Test
    fun lockedAppsIconPreviewAsksForTheFingerprintThenOpensWithItsAnimation() {
        enrolFinger()
        prefs.edit().putBoolean("fingerprint_lock", true).putStringSet("locked_apps",
            listOf("mail", "maps", "music", "notes", "clock").map { "com.example.$it/com.example.$it.Main" }.toSet()).commit()
        val screen = open(R.id.b8) as BaseIconPreviewFragment
        idle()
        screen.requireView().findViewById<LinearLayout>(R.id.hd).getChildAt(0).performClick()
        val launcher = shadowOf(LauncherAppState.getInstanceNoCreate().launcher)
        val prompt = launcher.nextStartedActivityForResult
        // The prompt is started for a result with request code 420, and that same intent is
        // answered with RESULT_OK below.
        assertEquals(420, prompt.requestCode)
        assertEquals(LockPromptActivity::class.java.name, prompt.intent.component!!.className)
        launcher.receiveResult(prompt.intent, Activity.RESULT_OK, null)
        val opened = launcher.nextStartedActivityForResult
        assertTrue(opened.intent.component!!.packageName.startsWith("com.example."))
        // Non-null options mean the app was started with an ActivityOptions bundle rather than a
        // bare intent.
        assertNotNull(opened.options)
    }

    @Test
    fun iconTextControlsNeedTheMasterAndTheLabelSwitch() {
        setValidKey(true)
        val screens = listOf(
            Triple(R.id.b8, "pref_enable_custom_dock_icon_text_color", "pref_enable_dock_icon_text") to "pref_custom_dock_icon_text_scale",
            Triple(R.id.b9, "pref_enable_custom_icon_text_color", "pref_enable_app_drawer_label_label") to "pref_custom_icon_text_scale",
            Triple(R.id.b_, "pref_enable_custom_folder_tweaks", "pref_enable_folder_icon_text") to "pref_custom_folder_icon_text_scale")
        for ((keys, dependent) in screens) {
            val screen = open(keys.first) as PreferenceFragmentCompat
            val master = screen.findPreference<SwitchPreference>(keys.second)!!
            val label = screen.findPreference<SwitchPreference>(keys.third)!!
            val scale = screen.findPreference<Preference>(dependent)!!
            for (labelOn in listOf(false, true)) for (masterOn in listOf(false, true)) {
                // The label switch is set directly while the master goes through its change
                // listener, because the listener is what updates the enabled states.
                label.isChecked = labelOn
                master.callChangeListener(masterOn)
                assertEquals(dependent, masterOn, label.isEnabled)
                assertEquals(dependent, masterOn && labelOn, scale.isEnabled)
            }
        }
    }

    @Test
    fun desktopLabelColourIsReadBackAndKeptOnReopening() {
        var desktop = open(R.id.b7) as IconDesktopFragment
        desktop.findPreference<SwitchPreference>("pref_custom_workspace_icon_text_color_toggle")!!.performClick()
        desktop.setTextColor(Color.RED)
        desktop = open(R.id.b7) as IconDesktopFragment
        assertEquals(Color.RED, App.preferences.customWorkspaceIconTextColor)
        assertEquals("#FF0000", desktop.findPreference<Preference>("pref_custom_workspace_icon_text_color")!!.summary)
    }

    @Test
    fun badgeSwitchShowsOffOnOrMissingAccess() {
        // This test builds the activity itself, instead of calling startSettings, so it can pause
        // and resume it later.
        val settings = Robolectric.buildActivity(projekt.launcher.activities.SettingsActivity::class.java).setup()
        host = settingsHost(settings.get())
        host.navController.navigate(R.id.iconography_fragment)
        idle()
        val iconography = host.childFragmentManager.primaryNavigationFragment as IconographyFragment
        // badgeObserver is a private field, read by reflection so the test can report the system
        // badge setting directly.
        val observer = ReflectionHelpers.getField<IconographyFragment.NotificationBadgeObserver>(iconography, "badgeObserver")
        val badges = iconography.findPreference<Preference>("pref_icon_badging")!!
        // With the setting off the summary is R.string.jk; with it on but no listener access it is
        // R.string.vp, and the placement entry stays hidden.
        observer.onSettingChanged(false)
        assertEquals(app.getString(R.string.jk), badges.summary)
        observer.onSettingChanged(true)
        assertEquals(app.getString(R.string.vp), badges.summary)
        assertFalse(iconography.findPreference<Preference>("pref_icon_badging_placement")!!.isVisible)
        val listener = android.content.ComponentName(app, com.android.launcher3.notification.NotificationListener::class.java)
        // Access granted in the system's listener settings, while this screen is paused.
        settings.pause().stop()
        // Listing the launcher's NotificationListener in enabled_notification_listeners is what
        // grants the access; the screen re-checks it when it resumes, giving R.string.jl and a
        // visible placement entry.
        android.provider.Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", listener.flattenToString())
        settings.start().resume()
        idle()
        assertEquals(app.getString(R.string.jl), badges.summary)
        assertTrue(iconography.findPreference<Preference>("pref_icon_badging_placement")!!.isVisible)
    }
}
