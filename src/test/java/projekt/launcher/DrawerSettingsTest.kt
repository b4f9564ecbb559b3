/*
 * Drives the drawer folder and tab pages of SettingsActivity through their real views under
 * Robolectric. Rows are added with the page's button and a name dialog, filled through the app
 * selection page, renamed, moved into a tab, reordered by drag and deleted by swipe. Results are
 * read back through DrawerUtils from storage, not only from the fragment's lists. Each test opens
 * a page by navigating the settings NavHostFragment directly, and each UI action is followed by
 * idle so posted work runs before the next check; the @Before method installs three apps so
 * selections have components to store.
 */
package projekt.launcher

import android.content.ComponentName
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.ItemTouchHelper
import com.android.launcher3.DragTouchCallback
import com.android.launcher3.DrawerUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.fragments.layout.pages.AppSelectionFragment
import projekt.launcher.fragments.layout.pages.DrawerFolderFragment
import projekt.launcher.fragments.layout.pages.DrawerTabFragment
import projekt.launcher.providers.DrawerFolderInfo

@RunWith(RobolectricTestRunner::class)
class DrawerSettingsTest {
    /**
     * A getter, so each read goes to the App's current preferences.
     */
    private val prefs get() = App.preferences.prefs
    private lateinit var settings: ActivityController<SettingsActivity>
    private lateinit var host: NavHostFragment

    @Before
    fun apps() {
        installApp("com.example.mail", "Mail")
        installApp("com.example.maps", "Maps")
        installApp("com.example.music", "Music")
    }

    /**
     * The host's primary fragment is the page on screen; it changes as the tests navigate, so it
     * is looked up each time.
     */
    private fun current(): Fragment = host.childFragmentManager.primaryNavigationFragment!!

    /** Opens a drawer page straight away: without a key the drawer page's entries stay locked. */
    private fun open(destination: Int): Fragment {
        // A new activity for each open; settings is kept so a test can recreate it later.
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        host = settingsHost(settings.get())
        host.navController.navigate(destination)
        idle()
        return current()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Types the name into the open name dialog, whose OK stays off while the name is empty, and confirms. */
    private fun nameAndConfirm(name: String) {
        val dialog = latestDialog()
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(ok.isEnabled)
        dialog.findViewById<EditText>(R.id.ff)!!.setText(name)
        assertTrue(ok.isEnabled)
        ok.performClick()
        idle()
    }

    /** In the app selection, ticks the apps of these packages (the host labels them by package), then goes back. */
    private fun choose(vararg packages: String) {
        tick(current() as AppSelectionFragment, *packages)
        // Popping back returns to the page that opened the selection, which then stores the ticked
        // apps.
        host.navController.popBackStack()
        idle()
    }

    /** Swipes the folder row at position away, then answers the question whether to delete it. */
    private fun swipeAway(folders: Fragment, position: Int, delete: Boolean) {
        val rows = list(folders)
        // The swipe callback is read from the private field of the ItemTouchHelper attached as the
        // list's first decoration, so a swipe can be triggered without touch events.
        val swipe = ReflectionHelpers.getField<ItemTouchHelper.Callback>(rows.getItemDecorationAt(0) as ItemTouchHelper, "mCallback")
        // getMovementFlags is called before onSwiped, the order ItemTouchHelper itself follows;
        // its result is not checked.
        swipe.getMovementFlags(rows, rows.findViewHolderForAdapterPosition(position)!!)
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.END)
        // Positive deletes the row and negative keeps it.
        latestDialog().getButton(if (delete) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }

    /**
     * The folder list is always loaded, but the tab key maps to the tab titles instead; any other
     * key gives folder titles.
     */
    private fun titles(key: String) = DrawerUtils.loadFolders().let {
        (if (key == "drawer_tabs") DrawerUtils.loadTabs() else it).map { f -> f.title }
    }

    @Test
    fun folderIsCreatedFilledRenamedIntoATabAndDeleted() {
        // One stored tab with id 3; choosing spinner position 1 later assigns that tab, as the
        // tabIdForFolder of 3 shows.
        prefs.edit().putString("drawer_tabs", "[{\"title\":\"Work\",\"tabId\":3}]").commit()
        var folders = open(R.id.bc) as DrawerFolderFragment
        folders.requireView().findViewById<View>(R.id.ec).performClick()
        nameAndConfirm("Fun")
        assertEquals(listOf("Fun"), titles("drawer_folders"))

        // Clicking a row opens the app selection for that folder.
        list(folders).getChildAt(0).performClick()
        idle()
        // The settings are recreated, as on a rotation, while the app selection is open.
        settings.recreate()
        // Recreation builds a new host, so the reference is refreshed before going back; the later
        // check shows the edited folder outlives the recreation.
        host = settingsHost(settings.get())
        idle()
        choose("com.example.mail", "com.example.maps")
        // After popping back the host shows a new folder page, so the old fragment reference is
        // replaced.
        folders = current() as DrawerFolderFragment
        assertEquals(setOf("com.example.mail/.Main", "com.example.maps/.Main"),
            DrawerUtils.loadFolders()[0].contents.map { it.componentName }.toSet())

        list(folders).getChildAt(0).performLongClick()
        val rename = latestDialog()
        // Position 1 ends up as tab id 3, the only stored tab; idle lets the selection's effects
        // run before the name is typed.
        rename.findViewById<Spinner>(R.id.n4)!!.setSelection(1)
        idle()
        rename.findViewById<EditText>(R.id.ff)!!.setText("Games")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val renamed = DrawerUtils.loadFolders().single()
        assertEquals("Games", renamed.title)
        assertEquals(3, renamed.tabIdForFolder)
        assertEquals(2, renamed.contents.size)

        // A rename dialog closed with back lets rows be swiped again.
        list(folders).getChildAt(0).performLongClick()
        latestDialog().cancel()
        idle()
        // renaming is the flag the cancel has to clear before the swipes below are handled.
        assertFalse(folders.renaming)
        swipeAway(folders, 0, false)
        assertEquals(1, DrawerUtils.loadFolders().size)
        // Answering no keeps the folder; answering yes removes it and stores an empty JSON array
        // rather than dropping the key.
        swipeAway(folders, 0, true)
        assertTrue(DrawerUtils.loadFolders().isEmpty())
        assertEquals("[]", prefs.getString("drawer_folders", null))
    }

    @Test
    fun renameAfterADeletionTakesTheLongPressedRowAndNeedsAName() {
        prefs.edit().putString("drawer_tabs", "[{\"title\":\"Work\",\"tabId\":3}]").commit()
        val folders = open(R.id.bc) as DrawerFolderFragment
        for (name in listOf("A", "B", "C")) {
            folders.requireView().findViewById<View>(R.id.ec).performClick()
            nameAndConfirm(name)
        }
        // Deleting A leaves B at position 0 and C at position 1, so the long press must open C,
        // the row now shown there.
        swipeAway(folders, 0, true)
        list(folders).findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        val rename = latestDialog()
        val name = rename.findViewById<EditText>(R.id.ff)!!
        assertEquals("C", name.text.toString())
        // Emptying the name and then changing the spinner must not enable OK; only a name does.
        name.setText("")
        rename.findViewById<Spinner>(R.id.n4)!!.setSelection(1)
        idle()
        assertFalse(rename.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        name.setText("D")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // C is renamed in place to D, stays after B, and moves into tab 3.
        assertEquals(listOf("B", "D"), titles("drawer_folders"))
        assertEquals(3, DrawerUtils.loadFolders().single { it.title == "D" }.tabIdForFolder)
    }

    @Test
    fun savingPutsTheChangedFolderFirstAndCollapsesItsTitle() {
        val folders = open(R.id.bc) as DrawerFolderFragment
        // The in-memory list is filled directly, skipping the dialogs, so saveFolders can be
        // called with a chosen folder.
        folders.folders.clear()
        for (title in listOf("A", "B", "C")) folders.folders.add(DrawerFolderInfo().apply { setTitle(title) })
        // A new object titled B leaves one B in storage, placed first with tab 7: A B C becomes B
        // A C.
        folders.saveFolders(DrawerFolderInfo().apply { setTitle("B"); tabIdForFolder = 7 })
        assertEquals(listOf("B", "A", "C"), titles("drawer_folders"))
        assertEquals(7, DrawerUtils.loadFolders()[0].tabIdForFolder)
        // Saving with null writes the in-memory list as it is, so the stored order returns to A B
        // C; the earlier call reordered only what was stored.
        folders.saveFolders(null)
        assertEquals(listOf("A", "B", "C"), titles("drawer_folders"))

        val tabs = open(R.id.bd) as DrawerTabFragment
        tabs.tabs.clear()
        for (title in listOf("A", "B", "C")) tabs.tabs.add(DrawerFolderInfo().apply { setTitle(title) })
        // Tabs follow the same rule: C moves to the front.
        tabs.saveDrawerTabs(DrawerFolderInfo().apply { setTitle("C") })
        assertEquals(listOf("C", "A", "B"), titles("drawer_tabs"))
    }

    @Test
    fun selectionKeepsOnlyInstalledApps() {
        val folders = open(R.id.bc) as DrawerFolderFragment
        val folder = DrawerFolderInfo().apply { setTitle("Fun") }
        folders.folders.add(folder)
        folders.editingFolder = folder
        // The bundle names one installed app and one package never installed; only the installed
        // one is stored.
        folders.onItemsSelected("selected_items", androidx.core.os.bundleOf("selected_items" to arrayListOf(
            ComponentName("com.example.music", "com.example.music.Main"), ComponentName("com.example.gone", "com.example.gone.Main"))))
        assertEquals(listOf("com.example.music/.Main"), DrawerUtils.loadFolders()[0].contents.map { it.componentName })
    }

    @Test
    fun tabIsCreatedFilledTurnedIntoAFolderAndReordered() {
        var tabs = open(R.id.bd) as DrawerTabFragment
        for (name in listOf("Work", "Play")) {
            tabs.requireView().findViewById<View>(R.id.ec).performClick()
            nameAndConfirm(name)
        }
        assertEquals(listOf("Work", "Play"), tabs.tabs.map { it.title })

        list(tabs).getChildAt(0).performClick()
        idle()
        choose("com.example.music")
        tabs = current() as DrawerTabFragment
        tabs.requireView().findViewById<View>(R.id.ec).performClick()
        nameAndConfirm("Games")
        // Games is added after returning, and Work still holds the music app chosen before.
        assertEquals(listOf("com.example.music/.Main"), DrawerUtils.loadTabs().first { it.title == "Work" }.contents.map { it.componentName })

        val rows = list(tabs)
        // Moving row 0 onto row 1 swaps Work and Play in memory and renumbers the stored positions
        // 0 to 2 with no gaps.
        DragTouchCallback(tabs).onMove(rows, rows.findViewHolderForAdapterPosition(0)!!, rows.findViewHolderForAdapterPosition(1)!!)
        assertEquals(listOf("Play", "Work", "Games"), tabs.tabs.map { it.title })
        assertEquals(listOf(0, 1, 2), DrawerUtils.loadTabs().sortedBy { it.position }.map { it.position })

        // The row that shows "Work" since the move.
        list(tabs).findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        // The rename keeps the row at its moved position.
        nameAndConfirm("Work folder")
        assertEquals(listOf("Play", "Work folder", "Games"), tabs.tabs.map { it.title })
    }

    @Test
    fun turningTheZerothTabOffDisablesAndUnchecksHidingApps() {
        val tabs = open(R.id.bd) as DrawerTabFragment
        // The settings fragment sits in its own container on the tab page.
        val settings = tabs.parentFragmentManager.findFragmentById(R.id.e7) as DrawerTabFragment.DrawerSettingsFragment
        val hide = settings.findPreference<SwitchPreference>("pref_hide_apps_main_page")!!
        hide.isChecked = true
        // The change listener accepts turning the zeroth tab off, and in doing so disables and
        // unchecks the hide switch.
        assertTrue(settings.findPreference<SwitchPreference>("pref_show_zeroth_tab")!!.callChangeListener(false))
        assertFalse(hide.isEnabled)
        assertFalse(hide.isChecked)
    }
}
