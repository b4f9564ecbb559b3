/*
 * Builds a live preview strip of four app icons that sits above a settings fragment's own content,
 * and tints the window around it. onCreateView inflates the preview layout, keeps its icon row in
 * mIconContainer and inserts it as child 0 of the view returned by the superclass. It also starts
 * a coroutine that fills previewItems with the launchable activities and then calls
 * shufflePreviewIcons. onViewCreated runs after that and relies on the preview being child 0: it
 * paints that child with a blend of the launcher's scrim and a color chosen by the concrete
 * subclass, then recolors the other children, the system bars and the action bar. onDestroyView
 * undoes the window, bar and action bar changes using the values saved earlier.
 */
package com.android.launcher3

import android.app.ActivityOptions
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.get
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import projekt.launcher.App
import projekt.launcher.ProjektLauncher
import projekt.launcher.R
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.fragments.theming.iconography.IconDesktopFragment
import projekt.launcher.fragments.theming.iconography.IconDockFragment
import projekt.launcher.fragments.theming.iconography.IconDrawerFragment
import projekt.launcher.fragments.theming.iconography.IconFolderFragment
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

abstract class BaseIconPreviewFragment : BaseIconFragment() {
    protected lateinit var mIconContainer: LinearLayout

    protected val previewItems = mutableListOf<AppLauncherItem>()

    /**
     * Saved in onCreateView before the action bar is flattened, and restored in onDestroyView.
     */
    private var originalActionBarElevation = 0f
    /**
     * The value -1 marks a bar color that has not been saved yet, so the color from before the
     * first preview is kept when the view is recreated.
     */
    private var originalStatusBarColor = -1
    private var originalNavigationBarColor = -1

    /**
     * Evaluated on first read, in onViewCreated, so the context is attached by then.
     */
    private val transparentThemeLazy = lazy {
        LauncherThemeUtils.getTheme(requireContext()) == ThemeMode.TRANSPARENT
    }
    private val transparentTheme by transparentThemeLazy

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rootView = view as ViewGroup
        // Child 0 is the preview root that onCreateView inserted at index 0.
        val wallpaperContainer = rootView[0]

        val launcher = LauncherAppState.getInstanceNoCreate()
            .launcher as ProjektLauncher
        
        // Take the launcher's dimmer color as the base of the preview background
        val scrim = launcher.findViewById<View>(R.id.pp)
        val scrimColor = (scrim!!.background as ColorDrawable).color
        // View alpha runs from 0 to 1 and is scaled to 0..255, e.g. 0.5 gives 127.5, which rounds
        // to 128.
        val scrimAlpha = (scrim.alpha * 255f).roundToInt()
        // Keeps the scrim's RGB and replaces its alpha with the view's effective alpha.
        val overlayColor = ColorUtils.setAlphaComponent(scrimColor, scrimAlpha)

        // Each branch draws the subclass's background color over the scrim overlay. A stored
        // preference of -1 means no custom color, so the theme attribute is used instead. The dock
        // falls back to transparent, which leaves just the overlay.
        val blendedBgColor = when (this) {
            is IconDrawerFragment -> {
                ColorUtils.compositeColors(
                    App.preferences.customDrawerBackgroundColor.takeUnless { it == -1 }
                        ?: resolveThemeColor(launcher, R.attr.ag),
                    overlayColor
                )
            }
            is IconDesktopFragment -> {
                overlayColor
            }
            is IconDockFragment -> {
                ColorUtils.compositeColors(
                    App.preferences.dockBackgroundColor.takeUnless { it == -1 } ?: Color.TRANSPARENT,
                    overlayColor
                )
            }
            is IconFolderFragment -> {
                ColorUtils.compositeColors(
                    App.preferences.folderBackgroundColor.takeUnless { it == -1 }
                        ?: resolveThemeColor(launcher, android.R.attr.colorPrimary),
                    overlayColor
                )
            }
            else -> Color.TRANSPARENT
        }
        wallpaperContainer.background = ColorDrawable(blendedBgColor)

        // Give the remaining children the window background
        val context = requireActivity()
        val tv = TypedValue()
        // A transparent launcher theme uses a fixed color resource; otherwise the activity's
        // windowBackground resource is used, or -1 if the attribute does not resolve.
        val resId = when {
            transparentTheme -> R.color.hs
            context.theme.resolveAttribute(android.R.attr.windowBackground, tv, true) -> tv.resourceId
            else -> -1
        }
        // Starts at 1 so the preview root keeps the blended color set above.
        for (i in 1 until rootView.childCount) {
            rootView[i].setBackgroundResource(resId)
        }
        // One color is shared by the status bar, navigation bar and action bar so they match the
        // content below the preview.
        val edgeEffectColor = ContextCompat.getColor(requireContext(), resId)
        // Set the system bars color
        val window = requireActivity().window
        // Showing the wallpaper behind a transparent window lets the tinted preview sit over the
        // real wallpaper.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        if (originalStatusBarColor == -1) originalStatusBarColor = window.statusBarColor
        if (originalNavigationBarColor == -1) originalNavigationBarColor = window.navigationBarColor
        window.statusBarColor = edgeEffectColor
        window.navigationBarColor = edgeEffectColor
        // Set the app bar color
        (requireActivity() as SettingsActivity).supportActionBar
            ?.setBackgroundDrawable(ColorDrawable(edgeEffectColor))
    }

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Flatten the action bar
        (requireActivity() as SettingsActivity).supportActionBar?.apply {
            // Read before it is zeroed; the same value is reused as the preview root's elevation.
            originalActionBarElevation = elevation
            elevation = 0f
        }

        val tv = TypedValue()
        resources.getValue(R.dimen.d8, tv, true)
        // Reads the dimension resource as a raw float; shufflePreviewIcons uses it to scale each
        // icon's width.
        iconWidthScale = tv.float

        val previewView = layoutInflater.inflate(R.layout.c6, container, false)
        // Each required view is checked, and a missing one fails with its resource name. The
        // scroll view is only checked, not kept.
        val iconPreviewContainer = previewView.findViewById<LinearLayout>(R.id.hd)
            ?: throw NullPointerException(
                "Missing required view with ID: " + previewView.resources.getResourceName(R.id.hd)
            )
        val previewRoot = previewView as RelativeLayout
        previewView.findViewById<HorizontalScrollView>(R.id.hg)
            ?: throw NullPointerException(
                "Missing required view with ID: " + previewView.resources.getResourceName(R.id.hg)
            )
        val progress = previewView.findViewById<ProgressBar>(R.id.kr)
            ?: throw NullPointerException(
                "Missing required view with ID: " + previewView.resources.getResourceName(R.id.kr)
            )
        with(iconPreviewContainer) {
            mIconContainer = this
        }
        with(previewRoot) {
            elevation = originalActionBarElevation
        }

        val rootView = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        // The coroutine runs in the fragment's lifecycleScope on the main thread. It hides the
        // spinner once the list is loaded, then shows the first shuffle.
        return rootView.apply {
            // Load the previews automatically when
            // the fragment view first gets created
            lifecycleScope.launch(Dispatchers.Main) {
                // The previews are the launchable apps.
                previewItems += DeviceState.getActivityList(requireContext()).map { AppLauncherItem(requireContext(), it, it.user) }
                progress.visibility = View.GONE
                shufflePreviewIcons()
            }
            // Add the previews on top of the parent's root view
            addView(previewRoot, 0)
        }
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        val window = requireActivity().window
        val tv = TypedValue()
        // Restores the window background from the theme and stops showing the wallpaper, reversing
        // onViewCreated.
        val resId = if (requireActivity().theme
                .resolveAttribute(android.R.attr.windowBackground, tv, true)
        ) tv.resourceId else -1
        if (resId != -1) window.setBackgroundDrawableResource(resId)
        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER)
        // Restore the original colors
        window.statusBarColor = originalStatusBarColor
        window.navigationBarColor = originalNavigationBarColor
        // Restore the action bar
        (requireActivity() as SettingsActivity).supportActionBar?.apply {
            // Clearing the background drawable lets the action bar fall back to its themed look.
            elevation = originalActionBarElevation
            setBackgroundDrawable(null)
        }
    }

    protected var iconWidthScale = 0f

    /** Shuffles the preview items and shows the first four of them */
    fun shufflePreviewIcons() {
        // Shuffles in place, so each call shows a different set of four taken from the first four
        // positions.
        previewItems.shuffle()
        val iconCache = LauncherAppState.getInstanceNoCreate().iconCache
        val appState = LauncherAppState.getInstanceNoCreate()
        // Read once before the loop. On the first call it is zero, so new icons are added and
        // faded in. On later calls each existing child is faded out and swapped in its end action,
        // which runs after the loop has finished.
        val childCount = mIconContainer.childCount
        for (i in 0 until 4) {
            val item = previewItems[i]
            // The bitmap is cached on the item, so reshuffles do not reload the same icon.
            if (item.iconBitmap == null) {
                item.iconBitmap = IconCache.createBitmap(iconCache.getFullResIcon(item.activityInfo))
            }
            val newIcon = View.inflate(appState.launcher, R.layout.c7, null) as BubbleTextView
            val deviceProfile = appState.invariantDeviceProfile.getDeviceProfile(requireContext())
            val iconSize = deviceProfile.iconSizePx
            // The cell is the icon plus padding on both sides, e.g. 48 px with 8 px padding gives
            // 64 px.
            val iconWidth = deviceProfile.iconPadding * 2 + iconSize
            // Drawer previews use the drawer row height; the other previews use square cells.
            val iconHeight = if (this is IconDrawerFragment) deviceProfile.drawerIconHeight else iconWidth
            val iconPadding = deviceProfile.iconPadding
            // Half the resource scale times the cell width, e.g. a scale of 1.5 and a 64 px cell
            // give 48 px.
            val width = (iconWidthScale / 2 * iconWidth).toInt()
            newIcon.apply {
                gravity = Gravity.CENTER
                setPadding(
                    paddingLeft,
                    iconPadding,
                    paddingRight,
                    paddingBottom
                )
                layoutParams = LinearLayout.LayoutParams(
                    width,
                    iconHeight
                )
                // Starts invisible so either animation path below can fade it in.
                alpha = 0f
                applyFromApplicationInfo(item)
                setOnClickListener(IconClickListener(this@BaseIconPreviewFragment, appState, item))
                // Applies each surface's marking, either through the container value on an
                // ItemInfo tag or through the drawer or folder flags.
                when (this@BaseIconPreviewFragment) {
                    is IconDockFragment -> {
                        // Hotseat container
                        (tag as ItemInfo?)?.container = -101
                    }
                    is IconDrawerFragment -> {
                        isDrawerIcon = true
                    }
                    is IconDesktopFragment -> {
                        // Desktop container
                        (tag as ItemInfo?)?.container = -100
                    }
                    is IconFolderFragment -> {
                        isFolderIcon = true
                    }
                }
                // Applies the current custom text color preference right away instead of waiting
                // for a change.
                onSharedPreferenceChanged(App.preferences.prefs, "pref_enable_custom_icon_text_color")
            }
            // Fade out the icon shown at this position, or fade in the first set of icons
            val animator = if (childCount > 0) {
                // Fades out the child at the same index; the swap happens in ReplaceIconAction
                // once the fade ends.
                val currentIcon = mIconContainer.getChildAt(i)
                currentIcon.animate()
                    .alpha(0f)
                    .setDuration(250)
                    .withEndAction(ReplaceIconAction(this, currentIcon, newIcon))
            } else {
                mIconContainer.addView(newIcon)
                newIcon.animate()
                    .alpha(1f)
                    .setDuration(250)
            }
            animator.start()
        }
    }

    /**
     * Runs as the end action of a fade-out. It removes the old icon, appends the new one to the
     * end of the row and fades it in over 250 ms. The weak reference lets the fragment be
     * collected while an animation is pending, and then the swap is skipped.
     */
    protected class ReplaceIconAction(
        fragment: BaseIconPreviewFragment,
        private val currentIcon: View,
        private val newIcon: View
    ) : Runnable {
        private val weakRef = WeakReference(fragment)

        override fun run() {
            weakRef.get()?.let { fragment ->
                fragment.mIconContainer.removeView(currentIcon)
                fragment.mIconContainer.addView(newIcon)
                newIcon.animate()
                    .alpha(1f)
                    .setDuration(250)
                    .start()
            }
        }
    }

    /**
     * Launches the previewed app through the launcher. The clip reveal starts at the top-left of
     * the fragment's root view and grows to the size of the clicked icon. If the fragment has been
     * collected, a click does nothing.
     */
    protected class IconClickListener(
        fragment: BaseIconPreviewFragment,
        private val launcher: LauncherAppState,
        private val item: AppLauncherItem
    ) : View.OnClickListener {
        private val weakRef = WeakReference(fragment)

        override fun onClick(v: View) {
            weakRef.get()?.let { fragment ->
                val width = v.width
                val height = v.height
                val launcher = launcher.launcher as ProjektLauncher
                val options = ActivityOptions
                    .makeClipRevealAnimation(fragment.view, 0, 0, width, height)
                    .toBundle()
                launcher.startActivitySafely(v, item.newIntent, item, options)
            }
        }
    }
}
