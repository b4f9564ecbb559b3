/*
 * Builds the iconography settings screen: it inflates a preference XML, then wires listeners that
 * open choosers for icon pack, icon shape and shape color, keep dependent preferences enabled or
 * visible, and navigate to four subscreens. The icon pack chooser is backed by IconPackAdapter,
 * which puts a system entry ahead of the installed packs. NotificationBadgeObserver watches two
 * secure settings and, on each change, recomputes whether the notification listener is allowed,
 * then updates the badge preferences to match; a click on the badging preference either opens the
 * system listener settings or shows NotificationAccessDialogFragment. The observer is registered
 * in onCreatePreferences, unregistered in onPause and registered again in onResume.
 */
package projekt.launcher.fragments.theming

import android.app.Dialog
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.android.launcher3.AppListLoader
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.Constants
import com.android.launcher3.IconPackClickListener
import com.android.launcher3.IconShapeOverride
import com.android.launcher3.IconsHandler
import com.android.launcher3.LauncherAppState
import com.android.launcher3.SettingsObserver
import com.android.launcher3.ShapeOverrideAdapter
import com.android.launcher3.concatArrays
import com.android.launcher3.getSavedPalette
import com.android.launcher3.notification.NotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.views.ButtonPreference
import projekt.launcher.views.ColorPickerPreference
import projekt.launcher.views.SeekbarPreference
import kotlin.math.max

class IconographyFragment : BasePreferenceFragment() {
    /**
     * Read once, when the fragment object is constructed; every listener below refreshes icons and
     * loads packs through this handler.
     */
    private val iconsHandler = LauncherAppState.getInstanceNoCreate().iconsHandler
    private lateinit var iconPackPref: Preference
    private lateinit var shapeColorPref: ColorPickerPreference
    private var badgeObserver: NotificationBadgeObserver? = null

    /**
     * Public, and relies on iconPackPref, which is only assigned in onCreatePreferences; calling
     * it before that throws because the lateinit field is unset.
     */
    fun updateIconPackSummary() {
        // An unset pack, or the system icons (stored empty), shows the default label. A pack that
        // is no longer installed leaves the previous summary.
        App.preferences.prefs.getString("pref_icon_pack", null)?.takeIf { it.isNotEmpty() }?.let { pkg ->
            try {
                val app = requireContext().packageManager.getApplicationInfo(pkg, 0)
                iconPackPref.summary = requireContext().packageManager
                    .getApplicationLabel(app).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                // Leave the summary unchanged
            }
        } ?: iconPackPref.setSummary(R.string.jr)
    }

    /**
     * Opened by NotificationBadgeObserver when the badging preference is clicked and the listener
     * settings are not opened directly.
     */
    class NotificationAccessDialogFragment : DialogFragment(),
        DialogInterface.OnClickListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = requireContext()
            val msg = context.getString(R.string.n1, context.getString(R.string.ec))
            return AlertDialog.Builder(context)
                .setTitle(R.string.vp)
                .setMessage(msg)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.vn, this)
                .create()
        }

        /**
         * Only the positive button reaches here, because the negative button has a null listener.
         * Below API 22 the click does nothing and the dialog just closes.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val context = requireContext()
                val cn = ComponentName(context, NotificationListener::class.java)
                // The extra carries the flattened name of this app's NotificationListener under
                // the settings fragment argument key, naming which listener entry the system
                // screen is about.
                val intent = Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(
                        ":settings:fragment_args_key",
                        cn.flattenToString()
                    )
                context.startActivity(intent)
            }
        }
    }

    /**
     * Row order is fixed when the adapter is constructed, so a position means the same pack for
     * the adapter's whole life.
     */
    class IconPackAdapter(private val context: Context,
                          iconPacks: Map<String, IconsHandler.IconPackInfo>
    ) : BaseAdapter() {

        private val supportedPackages = ArrayList(iconPacks.values)
        private val selectedPackage: String

        /**
         * Compares labels as strings, ignoring case, so "abc" and "Abc" sort as equal and "apex"
         * comes before "Zed".
         */
        object IconPackComparator : Comparator<IconsHandler.IconPackInfo> {
            override fun compare(lhs: IconsHandler.IconPackInfo, rhs: IconsHandler.IconPackInfo): Int {
                return lhs.label.toString().compareTo(rhs.label.toString(), true)
            }
        }

        init {
            supportedPackages.sortWith(IconPackComparator)

            // Falls back to a bundled mipmap when the system UI package cannot be found.
            val defaultIcon = try {
                context.packageManager.getApplicationIcon("com.android.systemui")
            } catch (e: PackageManager.NameNotFoundException) {
                ContextCompat.getDrawable(context, R.mipmap.b)
            }
            val label = context.resources.getString(R.string.jr)
            // The system entry is inserted after sorting, so it always stays at position 0
            // whatever its label; its empty package name is what getItem returns for that row.
            supportedPackages.add(0, IconsHandler.IconPackInfo(label, defaultIcon, ""))

            // Captured once; a selection made while the dialog is open does not move the radio
            // check until a new adapter is built.
            selectedPackage = LauncherAppState.getInstanceNoCreate().iconsHandler
                .selectedPackage
        }

        override fun getCount(): Int {
            return supportedPackages.size
        }

        /**
         * Returns the package name rather than the info object, so position 0 yields an empty
         * string.
         */
        override fun getItem(position: Int): Any {
            return supportedPackages[position].packageName
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, cachedView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when given one; every field is overwritten below, so no
            // state from the previous position survives.
            val view = cachedView ?: View.inflate(context, R.layout.av, null)
            val info = supportedPackages[position]
            view.findViewById<TextView>(R.id.op).text = info.label
            view.findViewById<ImageView>(R.id.h5).setImageDrawable(info.icon)
            view.findViewById<RadioButton>(R.id.l1).isChecked =
                (info.packageName == selectedPackage)
            return view
        }
    }

    /**
     * Listens to secure-setting changes through SettingsObserver.Secure and also serves as the
     * click listener for the badging preference.
     */
    class NotificationBadgeObserver(private val badgingPref: ButtonPreference,
                                    private val customIndicatorSizeToggle: SwitchPreference,
                                    private val customSizePref: SeekbarPreference,
                                    private val dotPlacementPref: Preference,
                                    private val badgeStylePref: Preference,
                                    private val resolver: ContentResolver,
                                    private val fragmentManager: FragmentManager)
        : SettingsObserver.Secure(resolver), Preference.OnPreferenceClickListener {

        /**
         * Starts true so that, before any setting change is reported, a click goes straight to the
         * listener settings unless the device is low-RAM.
         */
        private var notificationAccessGranted = true

        /**
         * Opens the system settings directly only when the device is not low-RAM and access was
         * found granted; in every other case it shows the explanation dialog. Returning true marks
         * the click as handled.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            if (!AppListLoader.isLowRam && notificationAccessGranted) {
                val cn = ComponentName(
                    preference.context,
                    NotificationListener::class.java
                )
                val intent = Intent(
                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(
                        ":settings:fragment_args_key",
                        cn.flattenToString()
                    )
                preference.context.startActivity(intent)
            } else {
                NotificationAccessDialogFragment()
                    .show(fragmentManager, "notification_access")
            }
            return true
        }

        /**
         * When enabled is false, notificationAccessGranted is not recomputed and keeps its last
         * value, so only the summary changes on that path.
         */
        override fun onSettingChanged(enabled: Boolean) {
            var summary = if (enabled) R.string.jl else R.string.jk
            if (enabled) {
                val flat = Settings.Secure.getString(
                    resolver,
                    "enabled_notification_listeners"
                )
                val cn = ComponentName(
                    badgingPref.context,
                    NotificationListener::class.java
                )
                // The enabled-listeners string is searched for both the full and the short
                // flattened form, so either spelling of this component counts as granted; a null
                // setting means not granted.
                notificationAccessGranted = flat != null && (
                        flat.contains(cn.flattenToString()) ||
                                flat.contains(cn.flattenToShortString()))
                if (!notificationAccessGranted) summary = R.string.vp
            }

            dotPlacementPref.isVisible = notificationAccessGranted
            badgeStylePref.isVisible = notificationAccessGranted
            // The switch is set to the inverse of the access flag, and refreshPreview runs only
            // when that actually changes the checked state, which avoids redrawing on every
            // notification.
            val switchState = !notificationAccessGranted
            if (badgingPref.isChecked != switchState) {
                badgingPref.isChecked = switchState
                badgingPref.refreshPreview()
            }
            // The click listener is removed only when access is granted and the device is low-RAM;
            // in every other combination this observer handles clicks.
            badgingPref.onPreferenceClickListener =
                if (!notificationAccessGranted || !AppListLoader.isLowRam) this else null
            badgingPref.setSummary(summary)

            customIndicatorSizeToggle.isVisible = notificationAccessGranted
            customSizePref.isVisible = notificationAccessGranted
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.a5)
        // The array holds the four shape-related keys only when the device is not low-RAM; on
        // low-RAM devices it is empty and the loop at the end does nothing.
        val hiddenKeys =
            if (!AppListLoader.isLowRam) {
                arrayOf("pref_override_icon_shape",
                    "pref_draw_icon_back_shape",
                    "pref_draw_icon_shape_color_mode",
                    "pref_draw_icon_shape_color_mode_color")
            } else {
                emptyArray()
            }

        iconPackPref = findPreference("iconpack")!!
        // Packs are reloaded on every click, so a pack installed since the last opening appears in
        // the list.
        iconPackPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            iconsHandler.loadIconPacks()
            val adapter = IconPackAdapter(requireContext(), iconsHandler.iconPacks)
            AlertDialog.Builder(requireContext())
                .setAdapter(adapter,
                    IconPackClickListener(this, adapter))
                .show()
            true
        }

        // The badge placement and style entries start visible only if badging is currently
        // checked; the observer may change that later.
        val badgingPref = findPreference<ButtonPreference>("pref_icon_badging")!!
        val enabled = badgingPref.isChecked
        val badgingPlacementPref = findPreference<Preference>("pref_icon_badging_placement")!!
        val badgeStylePref = findPreference<Preference>("pref_icon_badging_style")!!
        badgingPlacementPref.isVisible = enabled
        badgeStylePref.isVisible = enabled
        val customIndicatorSizeToggle =
            findPreference<SwitchPreference>("pref_enable_custom_notification_dot_size")!!
        val customSizePref = findPreference<SeekbarPreference>("pref_notification_dot_size")!!
        val isCustomSize = if (
                resources.getBoolean(R.bool.m)) {
            badgeObserver = NotificationBadgeObserver(
                badgingPref,
                customIndicatorSizeToggle,
                customSizePref,
                badgingPlacementPref,
                badgeStylePref,
                requireContext().contentResolver,
                parentFragmentManager
            )
            badgeObserver!!.observe("notification_badging", "enabled_notification_listeners")
            // Keeps the size slider enabled only while the custom-size toggle is on; newValue is
            // the toggle's new state, which has not been stored yet.
            customIndicatorSizeToggle.setOnPreferenceChangeListener { _, newValue ->
                customSizePref.isEnabled = newValue as Boolean
                true
            }
            customIndicatorSizeToggle.setEnabled(true)
            customIndicatorSizeToggle.isChecked
        } else {
            // Without badge support, the whole badge category and its divider are hidden and the
            // custom-size toggle is disabled.
            val cat = findPreference<PreferenceCategory>("icon_badge_category")!!
            val div = findPreference<PreferenceCategory>("icon_badge_category_divider")!!
            cat.isVisible = false
            div.isVisible = false
            customIndicatorSizeToggle.setEnabled(false)
            false
        }
        customSizePref.isEnabled = isCustomSize

        findPreference<Preference>("workspace_iconography")!!
            .setOnPreferenceClickListener {
                // Each navigation listener returns false, so the click is reported as unhandled
                // after navigation starts.
                NavHostFragment.findNavController(this).navigate(R.id.b7, null)
                false
            }
        findPreference<Preference>("dock_iconography")!!
            .setOnPreferenceClickListener {
                NavHostFragment.findNavController(this).navigate(R.id.b8, null)
                false
            }
        findPreference<Preference>("appdrawer_iconography")!!
            .setOnPreferenceClickListener {
                NavHostFragment.findNavController(this).navigate(R.id.b9, null)
                false
            }
        findPreference<Preference>("folder_iconography")!!
            .setOnPreferenceClickListener {
                NavHostFragment.findNavController(this).navigate(R.id.b_, null)
                false
            }

        IconShapeOverride.apply(requireContext())
        val overrideShapePref = findPreference<Preference>("pref_override_icon_shape")!!

        val shapeBackPref = findPreference<SwitchPreference>("pref_draw_icon_back_shape")!!
        val shapeBackColorPref = findPreference<ListPreference>("pref_draw_icon_shape_color_mode")!!
        val shapeKeys = resources.getStringArray(R.array.a1)
        val shapeNames = resources.getStringArray(R.array.a0)
        // An unknown stored key gives indexOf -1, which max turns into 0, so the summary shows the
        // first name rather than throwing; for example, a key at index 2 shows shapeNames[2].
        overrideShapePref.summary = shapeNames[max(
            shapeKeys.indexOf(App.preferences.overrideIconShape),
            0
        )]
        overrideShapePref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val adapter = ShapeOverrideAdapter(requireContext())
            AlertDialog.Builder(requireContext())
                .setAdapter(adapter) { _, i ->
                    val editor = App.preferences.prefs.edit()
                    editor.putString("pref_override_icon_shape", shapeKeys[i])
                    // commit writes synchronously, so the new shape key is stored before
                    // refreshIcons is called on the next line.
                    editor.commit()
                    iconsHandler.refreshIcons()
                    overrideShapePref.summary = shapeNames[i]
                }
                .show()
            true
        }
        // On low-RAM devices the shape chooser keeps whatever enabled state the XML gives it.
        if (!AppListLoader.isLowRam) overrideShapePref.isEnabled = App.preferences.isIconBackShapeDrawn

        shapeColorPref = findPreference("pref_draw_icon_shape_color_mode_color")!!
        shapeColorPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The dialog is built on the main thread after the palette is read on the IO
            // dispatcher; saved palette colors come first, followed by the resource colors, and an
            // absent palette contributes none.
            lifecycleScope.launch(Dispatchers.Main) {
                val colors = withContext(Dispatchers.IO) {
                    var palette = getSavedPalette(requireContext())
                    if (palette == null) palette = intArrayOf()
                    concatArrays(
                        palette,
                        requireContext().resources.getIntArray(R.array.a5)
                    )
                }
                MaterialDialog(requireContext()).apply {
                    title(R.string.k2)
                    colorChooser(
                        colors,
                        initialSelection = App.preferences.drawIconShapeColor,
                        allowCustomArgb = true
                    ) { _, color -> setShapeColor(color) }
                    positiveButton(R.string.ej)
                    negativeButton(android.R.string.cancel)
                    show()
                }
            }
            // Returns false even though a dialog is shown.
            false
        }
        shapeBackPref.setChecked(App.preferences.isIconBackShapeDrawn)
        // Change listeners run before the new value is saved, so newValue is used here instead of
        // shapeBackPref.isChecked. The color preference needs both the switch on and the "static"
        // mode.
        shapeBackPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            iconsHandler.refreshIcons()
            shapeBackColorPref.isEnabled = newValue as Boolean
            shapeColorPref.isEnabled = newValue && shapeBackColorPref.value == "static"
            if (!AppListLoader.isLowRam) overrideShapePref.isEnabled = newValue
            true
        }
        // Same rule from the other side: the new mode is compared, while the switch's current
        // checked state is read.
        shapeBackColorPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            iconsHandler.refreshIcons()
            shapeColorPref.isEnabled = newValue == "static" && shapeBackPref.isChecked
            true
        }
        // Initial enabled states mirror what the two change listeners would compute, so the screen
        // is consistent before any change happens.
        shapeBackColorPref.isEnabled = App.preferences.isIconBackShapeDrawn
        shapeColorPref.isEnabled = shapeBackColorPref.value == "static" && shapeBackPref.isChecked
        // Also writes the current color back to preferences and fills the color summary on first
        // display.
        setShapeColor(App.preferences.drawIconShapeColor)

        // For each key in hiddenKeys, the matching preference, which may be null if the key is
        // absent, is passed to AppListLoader.setupPreference together with the preference catalog.
        for (key in hiddenKeys) {
            val preference = findPreference<Preference>(key)
            val catalog = preferenceCatalog
            val versionCode = AppListLoader.getVersionCode()
            // These two expressions are evaluated only for their side effects: the first throws if
            // iconShapeKey is null, and the second throws if iconShapeVersion cannot be converted
            // with toInt.
            Constants.iconShapeKey!!
            Constants.iconShapeVersion.toInt()
            AppListLoader.setupPreference(
                catalog,
                preference,
                versionCode == versionCode
            )
        }
    }

    /**
     * Updates the summary, the preview and the stored value together; the preview is redrawn only
     * when the color differs from the one it already shows.
     */
    private fun setShapeColor(color: Int) {
        // Drop the alpha byte from the hex string
        val hex = Integer.toHexString(color).uppercase().padStart(8, '0').let {
            if (it.length >= 2) it.substring(2) else it
        }
        shapeColorPref.summary = "#$hex"
        if (color != shapeColorPref.color) {
            shapeColorPref.color = color
            shapeColorPref.refreshPreview()
        }
        App.preferences.prefs.edit { putInt("pref_draw_icon_shape_color_mode_color", color) }
    }

    override fun onPause() {
        // Stops callbacks while the screen is not visible; onResume registers the same observer
        // again.
        badgeObserver?.let { it.contentResolver.unregisterContentObserver(it) }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Watches again what onPause stopped watching, and reads what changed meanwhile.
        badgeObserver?.observe("notification_badging", "enabled_notification_listeners")
        updateIconPackSummary()
    }
}
