/*
 * Robolectric tests for home screen parts of the launcher: the icon pack bar, the undo bar, the
 * scrim behind the drawer and dock, the user component filter, the shortcut highlighter and the
 * runnable that hides workspace contents. Each test writes preferences or registers fake packages
 * first, starts a launcher where it needs one, then drives views directly and checks stored
 * preferences, pixels or view state. All tests share the preferences behind App.preferences, and
 * the @Before step stores pref_first_start as false before any test body runs. Where a result
 * arrives asynchronously, the test polls with waitFor or advances the main looper's clock.
 */
package projekt.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.os.UserHandle
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.BubbleTextView
import com.android.launcher3.ColorUtils
import com.android.launcher3.ComponentItemInfo
import com.android.launcher3.ContentsHolder
import com.android.launcher3.FolderInfo
import com.android.launcher3.HideContentsRunnable
import com.android.launcher3.IconPackAdapter
import com.android.launcher3.IconPackManager
import com.android.launcher3.LauncherState
import com.android.launcher3.ShortcutHighlighter
import com.android.launcher3.ShortcutInfo
import com.android.launcher3.ShortcutPredicate
import com.android.launcher3.UndoBar
import com.android.launcher3.UserComponentFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import projekt.launcher.views.CustomScrimView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenPartsTest {
    /**
     * Application object Robolectric creates for each test, used for the package manager shadow,
     * resources and colours.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so App.preferences is read again on every use instead
     * of being captured once when the test object is built.
     */
    private val prefs get() = App.preferences.prefs

    @Before
    fun notFirstStart() {
        // commit() rather than apply() writes synchronously, so the value is in place before the
        // test body starts a launcher.
        prefs.edit().putBoolean("pref_first_start", false).commit()
    }


    @Test
    fun pickingAPackInTheBarLoadsItAndRegistersTheLaunchersComponents() {
        installApp("com.example.mail", "Mail")
        val mail = ComponentName("com.example.mail", "com.example.mail.Main")
        // A fake icon pack: an activity in com.example.pack labelled "Round icons", which the test
        // registers as an answer to the themes intent below.
        val pack = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.pack"
                name = "com.example.pack.Main"
                nonLocalizedLabel = "Round icons"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.pack" }
            }
        }
        // Registering the pack for the org.adw.launcher.THEMES intent is the only thing that makes
        // it show up in the bar, so the package manager must be seeded before the launcher starts.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("org.adw.launcher.THEMES"), pack)
        val launcher = startLauncher()
        // The test waits for the app drawer to exist before it reads the icon pack bar.
        waitFor { launcher.appDrawer != null }
        val list = launcher.iconPackView.findViewById<RecyclerView>(R.id.l4)
        val adapter = list.adapter as IconPackAdapter
        // With one pack installed the bar lists two entries, and the pack sits at position 1.
        assertEquals(2, adapter.itemCount)

        // The holder is created and bound by hand so its label can be read and clicked without
        // laying out the RecyclerView.
        val holder = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Round icons", holder.label.text.toString())
        val manager = IconPackManager.getInstance(launcher)
        holder.label.performClick()
        // Choosing the pack stores its package name and then loads it on its own schedule, so the
        // test polls until both the preference and the manager's component set, which must now
        // include the Mail launcher activity, are in place.
        waitFor { prefs.getString("pref_icon_pack", "") == "com.example.pack" && manager.components.contains(mail) }
    }

    @Test
    fun undoBarRunsItsActionThenClosesOnceEachWay() {
        val launcher = startLauncher()
        var actions = 0
        var closes = 0
        UndoBar.show(launcher, R.string.s7, R.string.oi, { closes++ }, { actions++ })
        // UndoBar.show adds the bar as the last child of the drag layer, which is how the test
        // finds it.
        var bar = launcher.dragLayer.getChildAt(launcher.dragLayer.childCount - 1) as UndoBar
        assertEquals(launcher.getString(R.string.s7), bar.findViewById<TextView>(R.id.hz).text)
        bar.findViewById<TextView>(R.id.ag).performClick()
        bar.close(false)
        // Half a second on the main looper lets the close run to the end, after which the bar has
        // been detached from its parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, actions)
        assertEquals(1, closes)
        assertNull(bar.parent)

        // This time no action is passed, so only the close callback can move the counters.
        UndoBar.show(launcher, R.string.s7, R.string.oi, { closes++ }, null)
        bar = launcher.dragLayer.getChildAt(launcher.dragLayer.childCount - 1) as UndoBar
        val now = SystemClock.uptimeMillis()
        // A down event at (-10, -10) lies outside the bar, so the drag layer should let it through
        // while the bar closes.
        val outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -10f, -10f, 0)
        assertFalse(launcher.dragLayer.onInterceptTouchEvent(outside))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(2, closes)
        assertNull(bar.parent)

        UndoBar.show(launcher, R.string.s7, R.string.oi, { closes++ }, null)
        bar = launcher.dragLayer.getChildAt(launcher.dragLayer.childCount - 1) as UndoBar
        // After 3500 ms the bar is still attached, and after a further 1000 ms (4500 ms in all) it
        // is gone, so its timeout lies between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertNotNull(bar.parent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(3, closes)
        assertNull(bar.parent)
    }

    @Test
    fun scrimDrawsTheCustomDrawerColourAndTheDockBackground() {
        // The drawer opacity level 40 should give an alpha of 102, which is 40 percent of 255; the
        // dock colour and the square dock style feed the dock band drawn by the scrim.
        prefs.edit().putBoolean("pref_enable_custom_drawer_background", true).putInt("pref_drawer_opacity_level", 40)
            .putInt("pref_custom_drawer_background_color", Color.RED)
            .putBoolean("pref_dock_background_color_toggle", true).putInt("pref_dock_background_color", Color.BLUE)
            .putString("pages_style_dock", "square").commit()
        val launcher = startLauncher()
        val scrim = launcher.findViewById<CustomScrimView>(R.id.scrim_view)
        assertEquals(ColorUtils.setAlpha(Color.RED, 102), scrim.scrimColor)
        assertEquals(102, scrim.scrimAlpha)

        // The scrim is rendered into a bitmap of its own size, so single pixels can be read back.
        val closed = Bitmap.createBitmap(scrim.width, scrim.height, Bitmap.Config.ARGB_8888)
        scrim.draw(Canvas(closed))
        // The row through the middle of the hotseat must lie inside the dock background.
        val dockY = launcher.hotseat.top + launcher.hotseat.height / 2
        // With the drawer closed, the dock row is solid blue while the top-left corner stays
        // transparent.
        assertEquals(Color.BLUE, closed.getPixel(1, dockY))
        assertEquals(Color.TRANSPARENT, closed.getPixel(1, 1))

        // Once the state is ALL_APPS, the drawer colour covers the top of the scrim as well.
        launcher.stateManager.goToState(LauncherState.ALL_APPS)
        val open = Bitmap.createBitmap(scrim.width, scrim.height, Bitmap.Config.ARGB_8888)
        scrim.draw(Canvas(open))
        // OR-ing in 0xFF000000 forces the alpha byte to full, so only the RGB part is compared
        // with red; the next line checks the alpha on its own.
        assertEquals(Color.RED, open.getPixel(1, 1) or 0xFF000000.toInt())
        assertEquals(102, Color.alpha(open.getPixel(1, 1)))
    }

    @Test
    fun scrimFollowsTheThemeAndRoundsOrDropsTheDockBackground() {
        prefs.edit().putBoolean("pref_dock_background_color_toggle", true).putInt("pref_dock_background_color", Color.BLUE).commit()
        val scrim = startLauncher().findViewById<CustomScrimView>(R.id.scrim_view)
        assertEquals(app.getColor(R.color.scrim_transparent), scrim.scrimColor)
        val rounded = scrim.createDockBackground()
        // The corner pixel (0, 0) is transparent because the corners are rounded off, while the
        // centre carries the dock colour.
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0))
        assertEquals(Color.BLUE, rounded.getPixel(rounded.width / 2, rounded.height / 2))

        // Once -1 is stored as the dock colour, the scrim no longer provides a dock background
        // bitmap.
        prefs.edit().putInt("pref_dock_background_color", -1).commit()
        assertNull(scrim.dockBackgroundBitmap)
    }

    @Test
    fun itemFilterCollectsMatchingShortcutsFolderContentsAndComponentItems() {
        val mail = ComponentName("com.example", "com.example.Mail")
        val other = ComponentName("com.example", "com.example.Other")
        // 10 × 100000 is uid 1000000, which Android maps to user 10, a user other than the test
        // process's own.
        val work = UserHandle.getUserHandleForUid(10 * 100000)
        fun shortcut(component: ComponentName?, owner: UserHandle = Process.myUserHandle()) =
            ShortcutInfo().apply { targetComponent = component; user = owner }
        val matching = shortcut(mail)
        val inFolder = shortcut(mail)
        // The folder itself targets Mail too, yet the expected result holds only its matching
        // content and not the folder.
        val folder = FolderInfo().apply { contents.add(inFolder); contents.add(shortcut(other)); targetComponent = mail }
        val widget = ComponentItemInfo().apply { componentName = mail }
        // Excluded cases: another component, a null target, Mail under user 10, and a
        // ComponentItemInfo whose componentName is unset.
        val items = listOf(matching, shortcut(other), shortcut(null), shortcut(mail, work), folder, widget,
            ComponentItemInfo())
        val filter = UserComponentFilter(hashSetOf(mail), Process.myUserHandle())
        assertEquals(setOf(matching, inFolder, widget), filter.filterMatchingItems(items))
    }

    @Test
    fun workspaceHelpersHighlightAndHide() {
        val launcher = startLauncher()
        // The predicate matches any shortcut whose target package is com.example.
        val predicate = ShortcutPredicate { it.targetComponent?.packageName == "com.example" }
        val containers = HashSet<Any>()
        val highlighter = ShortcutHighlighter(launcher.workspace, predicate, setOf(predicate), containers)
        val icon = BubbleTextView(launcher, null)
        val shortcut = ShortcutInfo().apply { targetComponent = ComponentName("com.example", "com.example.A"); container = -100 }
        // apply() returns false for a matching shortcut, puts its container id (-100) into the set
        // the highlighter was given, and gives the icon a background.
        assertFalse(highlighter.apply(shortcut, icon))
        assertEquals(setOf(-100), containers)
        assertNotNull(icon.background)
        val plain = BubbleTextView(launcher, null)
        // The same shortcut with an empty third argument leaves the icon without a background.
        ShortcutHighlighter(launcher.workspace, predicate, emptySet<Any>(), HashSet<Any>()).apply(shortcut, plain)
        assertNull(plain.background)

        val contents = ContentsHolder(launcher, null)
        // Running the runnable against the holder hides it (View.GONE) and clears the workspace's
        // contentsShowing flag.
        HideContentsRunnable(contents, launcher.workspace).run()
        assertEquals(android.view.View.GONE, contents.visibility)
        assertFalse(launcher.workspace.contentsShowing)
    }
}
