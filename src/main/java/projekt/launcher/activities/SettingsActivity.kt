/*
 * Builds its navigation graph in code. A FrameLayout with the settings_host id holds a
 * NavHostFragment, and the host's graph maps each destination id to a settings fragment. The start
 * screen's entries navigate to those ids. Some destinations reuse AppSelectionFragment or
 * PreferenceScreenFragment and are told apart by default arguments. The up button goes back
 * through the controller before the activity's own handling runs.
 */
package projekt.launcher.activities

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.launcher3.LauncherAppState
import projekt.launcher.R
import projekt.launcher.fragments.behaviour.GesturesFragment
import projekt.launcher.fragments.layout.GridFragment
import projekt.launcher.fragments.theming.ColorFragment
import projekt.launcher.fragments.theming.IconographyFragment
import projekt.launcher.fragments.theming.iconography.IconDesktopFragment
import projekt.launcher.fragments.theming.iconography.IconDockFragment
import projekt.launcher.fragments.theming.iconography.IconDrawerFragment
import projekt.launcher.fragments.theming.iconography.IconFolderFragment
import projekt.launcher.fragments.theming.TypographyFragment
import projekt.launcher.fragments.layout.InterfaceFragment
import projekt.launcher.fragments.layout.WidgetFragment
import projekt.launcher.fragments.layout.pages.AppSelectionFragment
import projekt.launcher.fragments.layout.widgets.Smartspace
import projekt.launcher.fragments.layout.pages.DrawerFolderFragment
import projekt.launcher.fragments.layout.pages.DrawerTabFragment
import projekt.launcher.fragments.layout.pages.InterfaceDesktopFragment
import projekt.launcher.fragments.layout.pages.InterfaceDockFragment
import projekt.launcher.fragments.layout.pages.InterfaceDrawerFragment
import projekt.launcher.fragments.layout.pages.PreferenceScreenFragment

/** The settings: an action bar over a navigation host that starts on the list of settings screens. */
class SettingsActivity : AppCompatActivity() {
    private lateinit var host: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The settings read the grid defaults that the launcher's app state holds.
        LauncherAppState.getInstance(this)
        // The container gets its id before the lookup, because both the lookup and the replace
        // transaction find it by that id.
        setContentView(FrameLayout(this).apply { id = R.id.settings_host })
        // After a recreation the fragment manager restores the host, so the lookup reuses it
        // instead of adding a second one.
        host = supportFragmentManager.findFragmentById(R.id.settings_host) as NavHostFragment?
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction().replace(R.id.settings_host, it)
                    .setPrimaryNavigationFragment(it).commitNow()
            }
        // Every destination id must be unique within the graph, because a repeated id replaces the
        // earlier entry.
        host.navController.graph = host.navController.createGraph(startDestination = R.id.settings_screens) {
            fragment<ScreensFragment>(R.id.settings_screens)
            fragment<GesturesFragment>(R.id.gestures_fragment)
            fragment<GridFragment>(R.id.grid_fragment)
            fragment<InterfaceFragment>(R.id.interface_fragment)
            fragment<InterfaceDesktopFragment>(R.id.bg)
            fragment<InterfaceDrawerFragment>(R.id.bi)
            fragment<InterfaceDockFragment>(R.id.bh)
            fragment<WidgetFragment>(R.id.widgets_fragment)
            fragment<Smartspace>(R.id.c1)
            fragment<DrawerFolderFragment>(R.id.bc)
            fragment<DrawerTabFragment>(R.id.bd)
            // au and av get no pref_key default, unlike bf and be below, so they see only what the
            // navigate call passes.
            fragment<AppSelectionFragment>(R.id.au)
            fragment<AppSelectionFragment>(R.id.av)
            // A default fills in pref_key when a navigate call gives none, so these two ids open
            // the same fragment on different lists.
            fragment<AppSelectionFragment>(R.id.bf) { argument("pref_key") { defaultValue = "hidden_apps" } }
            fragment<AppSelectionFragment>(R.id.be) { argument("pref_key") { defaultValue = "locked_apps" } }
            // Three preference screens share one fragment class, and each destination passes its
            // XML resource as the screen argument's default.
            for ((destination, screen) in listOf(R.id.bb to R.xml.overview_preferences,
                    R.id.bj to R.xml.recents_preferences, R.id.c0 to R.xml.search_bar_preferences)) {
                fragment<PreferenceScreenFragment>(destination) { argument("screen") { defaultValue = screen } }
            }
            fragment<TypographyFragment>(R.id.typography_fragment)
            fragment<ColorFragment>(R.id.colors_fragment)
            fragment<IconographyFragment>(R.id.iconography_fragment)
            fragment<IconDesktopFragment>(R.id.b7)
            fragment<IconDockFragment>(R.id.b8)
            fragment<IconDrawerFragment>(R.id.b9)
            fragment<IconFolderFragment>(R.id.b_)
        }
    }

    /**
     * Up pops the navigation back stack first. The activity's default handling runs only when
     * navigateUp returns false, as at the start screen.
     */
    override fun onSupportNavigateUp() = host.navController.navigateUp() || super.onSupportNavigateUp()

    /** The start screen: one entry for each settings screen. */
    class ScreensFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Builds one preference for each SCREENS entry, in list order.
            preferenceScreen = preferenceManager.createPreferenceScreen(requireContext()).also { screen ->
                for ((title, destination) in SCREENS) {
                    screen.addPreference(Preference(screen.context).apply {
                        setTitle(title)
                        // The key is the destination id's resource entry name, for example
                        // gestures_fragment for R.id.gestures_fragment.
                        key = resources.getResourceEntryName(destination)
                        // Returning true marks the click as handled.
                        setOnPreferenceClickListener { findNavController().navigate(destination); true }
                    })
                }
            }
        }
    }

    /**
     * Only these seven destinations can be reached from the start screen. The graph's other
     * destinations need a navigate call from another screen.
     */
    companion object {
        /** Each screen's title and destination. */
        val SCREENS = listOf(
            R.string.settings_gestures to R.id.gestures_fragment,
            R.string.settings_grid to R.id.grid_fragment,
            R.string.settings_interface to R.id.interface_fragment,
            R.string.settings_widgets to R.id.widgets_fragment,
            R.string.settings_iconography to R.id.iconography_fragment,
            R.string.settings_typography to R.id.typography_fragment,
            R.string.settings_colors to R.id.colors_fragment
        )
    }
}
