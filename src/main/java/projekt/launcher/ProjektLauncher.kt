/*
 * Runs the launcher activity on top of the Launcher base class and acts as its own lifecycle
 * owner, moving a LifecycleRegistry through CREATED, STARTED, RESUMED and DESTROYED from its
 * activity callbacks so coroutines started through lifecycleScope follow the activity. Shared
 * preferences drive most behaviour: onCreate reads flags and registers a change listener that maps
 * each changed key to an icon reload, a preference reset with recreate, or a plain recreate,
 * queued until the activity is resumed. App launches pass through launchWithLock, which either
 * runs the launch at once or stores it and starts a lock prompt whose result returns through
 * onActivityResult with request code 420. Image picking uses the same result path with request
 * code 999. A night-mode content observer and an animated view keep the wallpaper dimmer in step
 * with the preferences.
 */
package projekt.launcher

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.android.launcher3.BitmapBlur
import com.android.launcher3.Checks
import com.android.launcher3.ConfirmClickListener
import com.android.launcher3.ContextUtils
import com.android.launcher3.DeviceState
import com.android.launcher3.DialogActions
import com.android.launcher3.DialogColorTheme
import com.android.launcher3.IconPackAdapter
import com.android.launcher3.IconShapeOverride
import com.android.launcher3.IconsHandler
import com.android.launcher3.ItemInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.LauncherState
import com.android.launcher3.LauncherThemeUtils
import com.android.launcher3.LockScreenMode
import com.android.launcher3.LockUtils
import com.android.launcher3.NameDialog
import com.android.launcher3.NexusLauncher
import com.android.launcher3.NightModeCallback
import com.android.launcher3.NightModeObserver
import com.android.launcher3.RootAccess
import com.android.launcher3.SystemBarColor
import com.android.launcher3.ThemeMode
import com.android.launcher3.WallpaperColorInfo
import com.android.launcher3.WallpaperUtils
import com.android.launcher3.WorkerThread
import com.android.launcher3.compat.UserManagerCompat
import com.android.launcher3.setupIconPackView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameFrontend
import projekt.launcher.activities.IntroActivity
import projekt.launcher.views.OffsetImageView

/**
 * Acts as LifecycleOwner by returning lifecycleRegistry, which is lateinit, so onCreate must
 * create it before anything reads lifecycle; an earlier read throws
 * UninitializedPropertyAccessException.
 */
class ProjektLauncher : Launcher(), LifecycleOwner {

    /**
     * Callback for pickImage; it is held until a successful result with request code 999 arrives,
     * and is then cleared.
     */
    interface OnImagePickedListener {
        fun onImagePicked(data: Intent)
    }

    /**
     * Set once in onCreate and then advanced by onPause, onResume and onDestroy; the private
     * setter keeps all state changes inside this class.
     */
    lateinit var lifecycleRegistry: LifecycleRegistry
        private set

    /**
     * Mirrors the last value passed to setWallpaperDimmed; only that method changes it, and
     * isWallpaperDimmed reports it.
     */
    private var wallpaperDimmed = false
    /**
     * Refreshed from pages_lock_desktop on every onResume, so a changed preference takes effect
     * the next time the activity resumes.
     */
    override var isDesktopLocked = false
        private set
    private var imagePickedListener: OnImagePickedListener? = null

    /**
     * A launch waiting on the lock prompt: launchWithLock stores it, and onActivityResult runs and
     * clears it when request 420 returns RESULT_OK. A later locked launch replaces any earlier one
     * that is still waiting.
     */
    private var pendingCallback: Runnable? = null
    /**
     * Read once in onCreate; a change to pages_close_drawer_on_pause is handled by recreating the
     * activity, and the new instance reads it again.
     */
    private var closeDrawerOnPause = false

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Default values keyed by preference name, with mixed value types (String, Boolean, Float,
     * Int, Set), so a reader must cast by key. The three icon back-shape entries are appended only
     * when DeviceState.isLegacyDevice is false, so on legacy devices those keys are absent. The
     * colour defaults 0xffffffff.toInt() evaluate to -1, which is opaque white as an ARGB int.
     */
    val prefs: Map<String, Any> =
        mapOf(
                "pref_double_tap_action" to "",
                "pref_two_finger_double_tap_action" to "",
                "pref_swipe_up_action" to "all_apps",
                "pref_two_finger_swipe_up_action" to "",
                "pref_swipe_down_action" to "qs_pulldown",
                "pref_two_finger_swipe_down_action" to "",
                "pref_double_tap_package" to "",
                "pref_two_finger_double_tap_package" to "",
                "pref_swipe_up_package" to "",
                "pref_two_finger_swipe_up_package" to "",
                "pref_swipe_down_package" to "",
                "pref_two_finger_swipe_down_package" to "",
                "pref_text_style" to "0",
                "pref_use_condensed_text" to true,
                "pref_show_predictions" to false,
                "pages_two_row_dock" to false,
                "pref_hidden_dashboards" to "no_dashboards",
                "fingerprint_lock" to false,
                "locked_apps" to emptySet<String>(),
                "hide_locked_apps_on_recents" to false,
                "drawer_folders" to "",
                "drawer_tabs" to "",
                "pref_hide_apps_main_page" to false,
                "pref_show_zeroth_tab" to true,
                "pref_show_apps_in_folders_in_app_list" to true,
                "pref_show_work_tab" to true,
                "pref_show_folders_first" to false,
                "wallpaper_dimmer_toggle" to false,
                "wallpaper_dimmer_strength" to 0.2f,
                "qsb_new_style" to false,
                "pref_smartspace" to false,
                "pref_show_smartspace_in_dock" to false,
                "pref_enable_icon_multiple_lines" to false,
                "pref_custom_icon_text_color_toggle" to false,
                "pref_custom_icon_text_color" to 0xffffffff.toInt(),
                "pref_custom_icon_text_scale" to 100,
                "pref_enable_app_drawer_label_label" to true,
                "pref_enable_dock_icon_text" to false,
                "pref_custom_dock_icon_text_color_toggle" to false,
                "pref_custom_dock_icon_text_color" to 0xffffffff.toInt(),
                "pref_custom_dock_icon_text_scale" to 100,
                "pref_enable_workspace_icon_text" to true,
                "pref_enable_icon_multiple_lines_workspace" to false,
                "pref_enable_icon_multiple_lines_folder" to false,
                "pref_enable_icon_text_shadow" to true,
                "pref_enable_icon_text_shadow_dock" to true,
                "pref_custom_workspace_icon_text_color_toggle" to false,
                "pref_custom_workspace_icon_text_color" to 0xffffffff.toInt(),
                "pref_custom_workspace_icon_text_scale" to 100,
                "pref_enable_folder_icon_text" to true,
                "pref_custom_folder_icon_text_color_toggle" to false,
                "pref_custom_folder_icon_text_color" to 0xffffffff.toInt(),
                "pref_custom_folder_icon_text_scale" to 100) + if (!DeviceState.isLegacyDevice) mapOf(
                "pref_draw_icon_back_shape" to false,
                "pref_draw_icon_shape_color_mode" to "static",
                "pref_draw_icon_shape_color_mode_color" to 0xFFFFFFFF.toInt()) else emptyMap()


    /**
     * Built on first access, so canShowOverlay, isPromoDialogShowing and showPromoDialog share one
     * instance. The button handlers are empty, so each button only dismisses the dialog. Colours
     * are attached before the dialog is first shown.
     */
    val promoDialog by lazy {
        val theme = if (ContextUtils.getBoolean(this, R.attr.kb)) R.style.mn else R.style.mu
        AlertDialog.Builder(ContextThemeWrapper(this, theme)).apply {
            setTitle(R.string.py)
            setMessage(R.string.pt)
            setPositiveButton(R.string.pw) { _, _ -> }
            setNeutralButton(R.string.pv) { _, _ -> }
            setNegativeButton(R.string.pu) { _, _ -> }
        }.create().apply {
            applyDialogColors(this)
        }
    }

    /**
     * Built without a title, message or buttons; onResume shows it for the purchase flag or a
     * postponed review.
     */
    private val proDialog: AlertDialog by lazy {
        AlertDialog.Builder(this).create()
    }

    /**
     * Lazy lookups by id like this one need the content view that super.onCreate sets up. Before
     * that, findViewById returns null and the cast to a non-null type throws.
     */
    val iconPackView: ViewGroup by lazy {
        findViewById(R.id.hc) as ViewGroup
    }

    /**
     * May stay null; the broadcast receiver touches the drawer search only when this is set.
     */
    var appDrawer: IconPackAdapter? = null

    /**
     * Receives the package added, removed and changed broadcasts and ACTION_DATE_CHANGED, as
     * registered in onCreate. Every delivery hides the drawer search and re-applies the hidden
     * dashboards. Only the date action also reloads the icons.
     */
    private val dateChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            appDrawer?.isSearchVisible = false

            // Re-apply the hidden dashboards
            DeviceState.getDashboards(context, App.preferences.prefs
                    .getString("pref_hidden_dashboards", "no_dashboards")!!)

            // Package broadcasts stop here. A date change also reloads the icons handler from its
            // current cache, with true as the second argument.
            if (Intent.ACTION_DATE_CHANGED == intent.action) {
                val app = LauncherAppState.getInstance(this@ProjektLauncher)
                app.iconsHandler.reload(app.iconsHandler.cache, true)
            }
        }
    }

    val defaultPageButton: ImageView by lazy {
        findViewById(R.id.en) as ImageView
    }

    val blurView: OffsetImageView by lazy {
        findViewById(R.id.d1) as OffsetImageView
    }

    val nightModeObserver: NightModeObserver by lazy {
        NightModeObserver(this, NightModeCallback(this))
    }

    /**
     * Overlays are allowed only while the activity is not paused, the workspace is loaded and the
     * promo dialog is hidden. Calling this builds promoDialog on first use.
     */
    override fun canShowOverlay(): Boolean {
        return !mPaused && isWorkspaceLoaded() && !promoDialog.isShowing
    }

    override fun isWallpaperDimmed() = wallpaperDimmed

    override fun getAppLaunchAnimation(): String {
        return App.preferences.prefs.getString("pref_app_launch_animation", "default")!!
    }

    /**
     * The view fades to the stored strength only when the dimmer preference is on and the system
     * is in dark mode; otherwise it fades to 0. For example, with the dimmer on, dark mode active
     * and no stored strength, the view reaches alpha 0.2 over 1500 ms, and leaving dark mode fades
     * it back to 0.
     */
    fun updateWallpaperDimmer() {
        val isDarkMode = App.preferences.isWallpaperDimmerEnabled && LauncherThemeUtils.isSystemDarkMode(this)
        val alpha = if (isDarkMode) App.preferences.prefs.getFloat("wallpaper_dimmer_strength", 0.2f) else 0f
        findViewById<View>(R.id.pp).animate()
                .alpha(alpha)
                .setDuration(1500)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
    }

    /**
     * The colours are computed now but applied in an OnShowListener, because getButton and the
     * window's decor view are only usable once the dialog is shown. Setting this listener replaces
     * any show listener already on the same dialog.
     */
    fun applyDialogColors(alertDialog: AlertDialog) {
        // Set buttons color to match theme accent
        val color = LauncherThemeUtils.getAccentColor(this);
        // Set the theme color for the color filter
        val themeColor = when (LauncherThemeUtils.getTheme(this)) {
            // Only DARK, LIGHT and BLACK get their own colour resource; any other mode, such as
            // TRANSPARENT, falls back to white.
            ThemeMode.DARK -> R.color.er
            ThemeMode.LIGHT -> R.color.ej
            ThemeMode.BLACK -> R.color.eg
            else -> android.R.color.white
        }
        alertDialog.setOnShowListener {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color)
            val background = alertDialog.window?.decorView?.background
            // A LightingColorFilter computes source times multiply plus add for each RGB channel
            // and leaves alpha unchanged. A black multiply zeroes the background's colour, so the
            // add term paints it entirely in the theme colour while keeping its transparency.
            background?.colorFilter = LightingColorFilter(Color.BLACK,
                    ContextCompat.getColor(this, themeColor))

        }
    }

    private fun runStartupCheck() {
        if (DeviceState.isShowSearchBarOriginal(this)) {
            GlobalScope.launch(Dispatchers.Default) {

            }
        }
    }

    /**
     * Runs after the base class finishes startup, so the workspace, hotseat and lazy view lookups
     * are ready. The blur and icon pack setup run as lifecycleScope coroutines and are cancelled
     * if the activity is destroyed first.
     */
    override fun onStartupComplete() {
        super.onStartupComplete()

        GlobalScope.launch(Dispatchers.Default) {

        }

        runStartupCheck()

        // Both page buttons start fully transparent, and the default page button is also removed
        // from layout.
        val deletePageButton = deletePageButton
        deletePageButton.alpha = 0f
        defaultPageButton.visibility = View.GONE
        defaultPageButton.alpha = 0f
        defaultPageButton.setOnClickListener {
        }

        // Initialize workspace
        workspace.initialize()

        updateHotseatVisibility()

        // Registers or unregisters the night mode observer to match the dimmer preference, then
        // animates the dim view.
        updateNightModeObserver()

        // setupBlurView decodes and blurs the wallpaper off the main thread, then resumes in this
        // scope to set the bitmap.
        lifecycleScope.launch { setupBlurView() }
        lifecycleScope.launch { setupIconPackView(this@ProjektLauncher) }
    }

    /**
     * On a single panel it inflates at most one extra dock view into the hotseat, and the
     * smartspace layout takes priority over the search bar. On a two-panel profile it removes any
     * views found by the two ids below.
     */
    private fun updateHotseatVisibility() {
        val wrappedHotseat = hotseat
        wrappedHotseat.visibility = if (App.preferences.isDockEnabled) View.VISIBLE else View.GONE

        if (!mDeviceProfile.isTwoPanel) {
            if (App.preferences.isSmartspaceInDock)
                layoutInflater.inflate(R.layout.en, wrappedHotseat, true) else if (App.preferences.isDrawerSearchBarShown)
                layoutInflater.inflate(R.layout.em, wrappedHotseat, true)
        } else {
            // Remove the extra dock views
            var sbDockView: View? = wrappedHotseat.findViewById(R.id.m1)
            if (sbDockView != null) {
                wrappedHotseat.removeView(sbDockView)
            }
            sbDockView = wrappedHotseat.findViewById(R.id.m0)
            if (sbDockView != null) {
                wrappedHotseat.removeView(sbDockView)
            }
        }
    }

    override fun isSesameLongpressEnabled() = DeviceState.isSesameEnabled()


    /**
     * Dimmed hides the dim view entirely (GONE), and not dimmed shows it again. Its alpha is
     * driven separately by updateWallpaperDimmer.
     */
    override fun setWallpaperDimmed(wallpaperDimmed: Boolean) {
        this.wallpaperDimmed = wallpaperDimmed

        findViewById<View>(R.id.pp).visibility = if (wallpaperDimmed) View.GONE else View.VISIBLE
    }

    /**
     * Stores the offsets, posts the scroll progress update through runOnUiThread, which runs at
     * once when already on the main thread, and moves the blur image by the same offsets on the
     * calling thread.
     */
    override fun onScrollChanged(xOffset: Float, yOffset: Float) {
        this.xOffset = xOffset
        this.yOffset = yOffset
        runOnUiThread {
            updateScrollProgress(xOffset)
        }
        blurView.setOffset(xOffset, yOffset)
    }

    override fun getAppState(): LauncherAppState {
        return LauncherAppState.getInstance(this)
    }

    override fun isPromoDialogShowing(): Boolean {
        return promoDialog.isShowing
    }

    override fun showPromoDialog() {
        promoDialog.show()
    }

    /**
     * Only one listener is held, so a second call before the result arrives replaces the first.
     * The result is matched by request code 999 in onActivityResult, and the picker is limited to
     * image MIME types.
     */
    override fun pickImage(onImagePickedListener: OnImagePickedListener) {
        this.imagePickedListener = onImagePickedListener

        // Setup the intent
        val photoPicker = Intent(Intent.ACTION_GET_CONTENT)
        photoPicker.setType("image/*")

        // Open a picker to grab the image
        startActivityForResult(photoPicker, 999)
    }

    /**
     * A new device profile can switch between single and two panels, so the dock views are rebuilt
     * and the dimmer observer is refreshed.
     */
    override fun dispatchDeviceProfileChanged() {
        super.dispatchDeviceProfileChanged()
        updateHotseatVisibility()
        updateNightModeObserver()
    }

    /**
     * Return the theme resource matching the selected launcher theme and the persistent flags.
     */
    override fun getThemeRes(wallpaperColorInfo: WallpaperColorInfo): Int {
        val sharedPrefs = App.preferences.prefs
        // The flag value 16 is checked in landscape and 8 otherwise, and isLandscape is true when
        // that value's bit is set. For example, flags 24 give 24 and 16 = 16 (true) in landscape,
        // and 24 and 8 = 8 (true) in portrait. Flags 16 in portrait give 16 and 8 = 0 (false).
        val persistentFlags = sharedPrefs.getInt("pref_persistent_flags", 0)
        val orientation = resources.configuration.orientation
        val isLandscape = (persistentFlags and (if (orientation == Configuration.ORIENTATION_LANDSCAPE) 16 else 8)) != 0
        // isDark needs both the dark-wallpaper state from DeviceState and wallpaper colours that
        // support dark text.
        val isDark = DeviceState.isDarkWallpaper && wallpaperColorInfo.supportsDarkText

        // The when has no else branch, so it compiles only if these four cases cover every
        // ThemeMode. LIGHT and DARK return the same pair of styles, and only TRANSPARENT also
        // branches on isDark, giving four styles.
        return when (LauncherThemeUtils.getTheme(this)) {
            ThemeMode.TRANSPARENT -> if (isDark) {
                if (isLandscape) R.style.ge else R.style.go
            } else {
                if (isLandscape) R.style.gb else R.style.gl
            }
            ThemeMode.LIGHT -> if (isLandscape) R.style.gd else R.style.gq
            ThemeMode.BLACK -> if (isLandscape) R.style.gc else R.style.gp
            ThemeMode.DARK -> if (isLandscape) R.style.gd else R.style.gq
        }
    }

    /**
     * Forwards the change to the wallpaper observer first, then repeats the startup check.
     */
    override fun onWallpaperChanged() {
        wallpaperObserver.onWallpaperChanged()
        runStartupCheck()
    }

    /**
     * An unknown stored value is removed and treated as auto. The removal notifies the preference
     * listener with status_bar_icon_color, which can queue a recreate for the next resume.
     */
    private fun applyStatusBarIconColor() {
        val appPrefs = App.preferences
        var systemBarColor = SystemBarColor.DEFAULT
        when (val value = appPrefs.prefs.getString("status_bar_icon_color", "status_bar_auto")) {
            "status_bar_auto" -> Unit
            "status_bar_dark" -> systemBarColor = SystemBarColor.DARK
            "status_bar_light" -> systemBarColor = SystemBarColor.LIGHT
            else -> {
                // Drop unsupported values
                Log.w("Prefs", "System bar color $value not supported")
                appPrefs.prefs.edit {
                    remove("status_bar_icon_color")
                }
            }
        }
        // In auto mode the icons are dark if the theme attribute is true or the wallpaper supports
        // dark text; the explicit choices force dark or light.
        val isDark = when (systemBarColor) {
            SystemBarColor.DEFAULT -> ContextUtils.getBoolean(this, R.attr.ke)
                    || WallpaperColorInfo.getInstance(this).supportsDarkText
            SystemBarColor.DARK -> true
            SystemBarColor.LIGHT -> false
        }

        // Change the bar icons to fit the theme
        systemUiController.updateUiState(0, isDark)
    }

    /**
     * The getter reads the field on each access. nexusLauncher is constructed together with the
     * activity, before onCreate runs.
     */
    val nexusClient
        get() = nexusLauncher.mClient

    private val nexusLauncher = NexusLauncher(this)

    /**
     * The picker listener and pendingCallback are cleared only on a successful result with their
     * own request code; other results leave them in place until the next pickImage or locked
     * launch replaces them. Every result is still passed to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // Pass the image data
            data?.let { imagePickedListener?.onImagePicked(it) }

            imagePickedListener = null
        }

        // If the user just successfully authenticated,
        // run the callback
        if (requestCode == 420 && resultCode == RESULT_OK) {
            pendingCallback?.run()
            pendingCallback = null
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The registry comes first: a change made while creating (such as dropping an unknown
        // status bar colour) already queues its action on it.
        lifecycleRegistry = LifecycleRegistry(this).apply {
            currentState = Lifecycle.State.CREATED
        }
        // Register the preference change listener
        App.preferences.prefs.registerOnSharedPreferenceChangeListener(prefChangeHandler)

        // The stored flag is inverted: pages_show_app_drawer_icon set to true makes
        // appDrawerIconVisible false, and a missing key leaves it true.
        Checks.appDrawerIconVisible = !App.preferences.prefs.getBoolean("pages_show_app_drawer_icon",
                false)

        // Smartspace counts as enabled when either its own preference or the minus-one setting is
        // on.
        Checks.smartspaceEnabled = App.preferences.prefs.getBoolean("pref_smartspace", false)
                || App.preferences.isMinusOneEnabled

        // Set the status bar icon color
        applyStatusBarIconColor()
        // Retrieve pref on whether or not we should close the drawer on launch
        closeDrawerOnPause = App.preferences.prefs.getBoolean(
                "pages_close_drawer_on_pause", false)
        // The flags and the status bar colour are read before super.onCreate, so they are in place
        // while the base class builds its views. View lookups by id work only after this call.
        super.onCreate(savedInstanceState)

        // Register for package and date change broadcasts
        val mediaChangeFilter = IntentFilter()

        // The package actions need the package data scheme added below to match, because their
        // intents carry a package URI.
        mediaChangeFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        mediaChangeFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        mediaChangeFilter.addAction(Intent.ACTION_PACKAGE_CHANGED)
        mediaChangeFilter.addAction(Intent.ACTION_DATE_CHANGED)

        // Make sure we get the package messages
        mediaChangeFilter.addDataScheme("package")
        registerReceiver(dateChangeReceiver, mediaChangeFilter)
        // Date changes carry no data, so they need a filter without a data scheme
        registerReceiver(dateChangeReceiver, IntentFilter(Intent.ACTION_DATE_CHANGED))

        // Shown from onCreate whenever all three conditions hold, so each recreate started by the
        // preference listener shows it again.
        if (App.preferences.isCustomGradientGlowEnabled
                && DeviceState.isPackageInstalled(packageManager, "projekt.hyperion.dock")
                && DeviceState.isSmartspaceDockCompatible(this)) {
            val theme = if (ContextUtils.getBoolean(this, R.attr.kb)) R.style.mn else R.style.mu
            val themedContext = ContextThemeWrapper(this, theme)
            val dialog = AlertDialog.Builder(themedContext).apply {
                setTitle(R.string.hx)
                setMessage(R.string.hw)
                setPositiveButton(R.string.hp) { _, _ -> }
                setCancelable(true)
            }.create()
            applyDialogColors(dialog)
            dialog.show()
        }

        // Init the lockscreen if root mode is selected
        if (App.preferences.lockScreenMode === LockScreenMode.ROOT) {
            RootAccess.request(this)
        }
        Log.v("hyperion", "version \"seventy seven\"  started successfully!")
        // Preload the icons of every launcher activity for each user profile
        Handler(WorkerThread.getLooper()).post {
            // reloadAll runs on the worker looper and receives the Runnable as its completion
            // step. For each user profile, every activity's package is updated, so a package with
            // several activities is updated once per activity.
            IconsHandler.reloadAll(this, null, Runnable {
                val activities = DeviceState.getActivityList(this)
                val um = UserManagerCompat.getInstance(this)
                for (user in um.userProfiles) {
                    for (info in activities) {
                        val packageName = info.componentName.packageName
                        appState.iconCache.updateIconsForPkg(packageName, user)
                    }
                }
            }, false)
        }
        // Aligns the observer and the dimmer with the current preference before the first resume.
        updateNightModeObserver()
    }

    /**
     * Undoes the listener, receiver and observer registrations made earlier. Reading
     * nightModeObserver here builds it if it was never used. Moving the registry to DESTROYED
     * cancels lifecycleScope coroutines, including actions still queued by the preference
     * listener.
     */
    override fun onDestroy() {
        App.preferences.prefs.unregisterOnSharedPreferenceChangeListener(prefChangeHandler)
        unregisterReceiver(dateChangeReceiver)
        val observer = nightModeObserver
        observer.context.contentResolver.unregisterContentObserver(observer.contentObserver)
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDestroy()
    }

    /**
     * Drops to STARTED before the base pause, so blocks queued through launchWhenResumed stay
     * suspended while the activity is not in front.
     */
    override fun onPause() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        super.onPause()
    }

    /**
     * pref_first_start defaults to true, so a fresh install starts IntroActivity.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing intro instance forward instead of stacking
     * another one.
     */
    override fun onResume() {
        // If this is the first time the user is opening the launcher, show the intro
        if (App.preferences.prefs.getBoolean("pref_first_start", true)) {
            val intent = Intent(this, IntroActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            startActivity(intent)
        }

        isDesktopLocked = App.preferences.prefs.getBoolean("pages_lock_desktop", false)

        // Show the purchase dialog if it was requested and has not been shown yet
        if (pendingDialogFlags.isNotEmpty()
                && pendingDialogFlags.contains("show_purchase_dialog")) {
            val shouldShowDialog = !App.preferences.prefs
                    .getBoolean("has_shown_pro_dialog", false)
            if (shouldShowDialog) proDialog.show()
        }
        pendingDialogFlags.clear()

        if (DeviceState.isSesameEnabled()) {
            SesameFrontend.updateUsageStats()
        }
        // The base resume runs after the flag handling but before the workspace refresh and the
        // move to RESUMED, so actions queued by the preference listener run only after it.
        super.onResume()
        val workspace = workspace

        // Update the desktop
        if (isInState(LauncherState.OVERVIEW)) {
            workspace.refreshDesktop()
        }


        // Show the dialog again if it was postponed
        if (App.preferences.prefs
                        .getBoolean("review_later", false)) {
            App.preferences.prefs.edit {
                putBoolean("review_later", false)
            }
            proDialog.show()
        }
        applyStatusBarIconColor()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * Wraps the base launch so the lock prompt can defer it, and items without ItemInfo launch at
     * once. The method always returns false, because the base result stays inside the Runnable.
     */
    override fun startActivitySafely(v: View, intent: Intent, item: ItemInfo?): Boolean {
        val runnable = Runnable {
            // Close the drawer if enabled
            if (closeDrawerOnPause && isInState(LauncherState.ALL_APPS)) {
                stateManager.goToState(LauncherState.NORMAL)
            }
            super.startActivitySafely(v, intent, item)
        }
        item?.let {
            // targetComponent!! throws for an item that has no target component.
            launchWithLock(item.targetComponent!!, runnable)
        } ?: runnable.run()
        return false
    }

    // Trigger when any of the items in pref are updated.
    private val prefChangeHandler = object : SharedPreferences.OnSharedPreferenceChangeListener {
        // While the companion flag prefChangeSuppressed is true, every change is ignored. The
        // theme and accent keys recreate at once. The listed keys pick one of three routines, and
        // any other key does nothing.
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
            if (prefChangeSuppressed) return

            // Each branch yields a lambda rather than running the routine. For example, toggling
            // pages_enable_dock queues resetLauncherRoutine, while page_indicator_style queues
            // recreateRoutine, and several changes in a row each queue their own action.
            val action: suspend CoroutineScope.() -> Unit = when (key) {
                "pref_launcher_theme",
                "pref_launcher_accent_color" -> {
                    // Restart the launcher so the theme changes are applied
                    recreate()
                    return
                }

                "pref_draw_icon_shape_color_mode",
                "pref_draw_icon_back_shape",
                "pref_draw_icon_shape_color_mode_color",
                "pref_override_icon_shape" -> {
                    { reloadPrefRoutine() }
                }

                "pref_hotseat_columns",
                "pref_show_smartspace_in_dock",
                "pages_enable_dock",
                "pref_enable_custom_dock_icon_text_color",
                "pref_drawer_rows",
                "pref_enable_dock_icon_text",
                "pages_show_app_drawer_icon",
                "pref_padding_page",
                "pref_smartspace",
                "pref_desktop_columns",
                "pref_desktop_rows",
                "pref_show_predictions",
                "pref_full_width_widgets",
                "pref_show_workspace_search_bar",
                "dock_height",
                "pref_show_dock_search_bar",
                "pref_drawer_columns",
                "pref_custom_dock_icon_size",
                "dock_height_toggle",
                "pages_two_row_dock",
                "pages_style_dock",
                "pref_hotseat_pages",
                "pref_custom_dock_icon_text_scale" -> {
                    { resetLauncherRoutine() }
                }

                "status_bar_icon_color",
                "pref_fade_on_desktop_swipe",
                "page_indicator_style",
                "pref_two_finger_swipe_up_action",
                "pref_swipe_up_action",
                "pages_dark_mode_gradient_summary",
                "key_overview_items",
                "pref_allowRotation",
                "folder_show_folder_name",
                "pages_close_drawer_on_pause",
                "pref_show_apps_in_folders_in_app_list",
                "pref_animation_speed",
                "page_indicator_mode",
                "pages_show_drawer_scroll_indicator",
                "app_search_prediction_divider",
                "key_scroll_wallpaper",
                "pages_promise_app",
                "pages_remember_drawer_position",
                "pages_dock_blur_strength",
                "status_navigation_bars",
                "pref_double_tap_action",
                "pages_enable_drawer_navbar_tint",
                "pref_two_finger_double_tap_action",
                "pref_show_folders_first",
                "pref_enable_overview_blur_strength",
                "pages_enable_drawer_blur",
                "pref_enable_overview_blur",
                "pages_show_drawer_indicator",
                "pref_task_corner_radius",
                "pref_animate_return_to_home",
                "pages_drawer_blur_strength",
                "drawer_folders",
                "pref_swipe_down_action",
                "pages_enable_dock_shadow",
                "pages_enable_bounce_physics",
                "pages_style_indicator",
                "pref_two_finger_swipe_down_action",
                "pages_enable_dock_blur" -> {
                    { recreateRoutine() }
                }

                else -> return
            }
            // launchWhenResumed starts the block once the lifecycle reaches RESUMED and suspends
            // it whenever the state falls below that, so a change made while paused takes effect
            // on the next resume.
            lifecycleScope.launchWhenResumed(action)
        }
    }

    /**
     * Clears the icons cache, applies the icon shape override and forces a model reload with -1,
     * all without recreating the activity, so the icon shape keys take effect in place.
     */
    private suspend fun reloadPrefRoutine() {
        IconsHandler.clearCache(null)
        IconShapeOverride.apply(this)
        appState.model.forceReload(-1)
    }

    private suspend fun recreateRoutine() {
        recreate()
    }

    /**
     * Clears the current LauncherPrefs instance and resets it from this activity, so the recreated
     * activity starts from freshly reset LauncherPrefs.
     */
    private suspend fun resetLauncherRoutine() {
        LauncherPrefs.INSTANCE.apply {
            current = null
            reset(this@ProjektLauncher)
        }
        recreate()
    }

    /**
     * The callback runs at once if fingerprint_lock is off, the lock is not enabled, the target is
     * not locked, or the target's flattened name is already in App.unlockedComponents. Only when
     * none of these applies is the callback stored and LockPromptActivity started with the target
     * as an extra; the launch then waits for request 420 in onActivityResult.
     */
    override fun launchWithLock(target: ComponentName, callback: Runnable) {
        if (!App.preferences.prefs.getBoolean("fingerprint_lock", false) ||
                !LockUtils.isLockEnabled(this) || !LockUtils.isLocked(target) ||
                App.unlockedComponents.containsKey(target.flattenToString())) {
            callback.run()
            return
        }

        // If we made it this far, the target is locked
        // Save the callback
        pendingCallback = callback

        // Setup and start the lockscreen prompt
        val intent = Intent(this, LockPromptActivity::class.java)
        intent.putExtra("target_component", target)
        startActivityForResult(intent, 420)
    }

    /**
     * Watches the ui_night_mode secure setting, including descendant URIs, only while the dimmer
     * preference is on, and unregisters otherwise. The dimmer animation is refreshed in both
     * cases.
     */
    fun updateNightModeObserver() {
        val observer = nightModeObserver
        if (App.preferences.isWallpaperDimmerEnabled) {
            observer.context.contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("ui_night_mode"), true, observer.contentObserver)
        } else {
            observer.context.contentResolver.unregisterContentObserver(observer.contentObserver)
        }
        updateWallpaperDimmer()
    }

    /**
     * Everything here is shared by all launcher instances and survives a recreate.
     */
    companion object {
        var prefChangeSuppressed = false
        val pendingDialogFlags = HashSet<String>()
        var enableDebugLogging = true

        /**
         * Applies the same overview check as onResume, for callers that hold a launcher reference.
         */
        fun refreshWorkspaceIfNeeded(launcher: ProjektLauncher) {
            val workspace = launcher.workspace
            if (launcher.isInState(LauncherState.OVERVIEW)) {
                workspace.refreshDesktop()
            }
        }
    }
}

/**
 * Reads and blurs the wallpaper on the IO dispatcher, then sets the bitmap on the caller's
 * dispatcher, which is the main thread when launched from lifecycleScope. The blur amount is read
 * from pref_enable_overview_blur as an int, 50 when unset. A missing wallpaper or an
 * OutOfMemoryError gives null and leaves the blur view unchanged.
 */
internal suspend fun ProjektLauncher.setupBlurView() {
    val bitmap = withContext(Dispatchers.IO) {
        try {
            WallpaperUtils
                .getWallpaperBitmap(this@setupBlurView)
                ?.let {
                    val blurPercent = App.preferences.prefs.getInt(
                        "pref_enable_overview_blur",
                        50
                    )
                    BitmapBlur.blur(it, blurPercent)
                }
        } catch (e: OutOfMemoryError) {
            null
        }
    }
    if (bitmap != null) {
        blurView.setImageBitmap(bitmap)
    }
}

/**
 * A function object that builds a new themed NameDialog on each invocation, with confirm, cancel
 * and reset buttons. The confirm listener receives this provider, and the launcher's
 * applyDialogColors applies the colours when the dialog is shown.
 */
internal class ConfirmDialogProvider(val launcher: ProjektLauncher) : () -> NameDialog {
    override operator fun invoke(): NameDialog {
        val style = when {
            ContextUtils.getBoolean(
                launcher,
                R.attr.kb
            ) -> {
                R.style.mn
            }
            else -> R.style.mu
        }
        return NameDialog.NameDialogBuilder(
            ContextThemeWrapper(launcher, style)
        ).apply {
            setTitle(R.string.s7)
            setMessage(R.string.s8)
            setTheme(DialogColorTheme)
            setPositiveButton(
                R.string.oi,
                ConfirmClickListener(this@ConfirmDialogProvider)
            )
            setNegativeButton(
                android.R.string.cancel,
                DialogActions.dismiss
            )
            setNeutralButton(
                R.string.m0,
                DialogActions.reset
            )
        }.create().apply {
            launcher.applyDialogColors(this)
        }
    }
}
