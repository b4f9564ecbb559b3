/*
 * Builds a color list off the main thread, then shows a color-chooser dialog on the fragment's
 * context. The color picked in the dialog is passed to one of the fragment's setters, chosen by
 * colorKey. The fragment must be attached while this runs, since each requireContext call throws
 * otherwise.
 */
package com.android.launcher3

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import projekt.launcher.R
import projekt.launcher.fragments.theming.ColorFragment

class ShowColorDialogCoroutine(val fragment: ColorFragment, val titleRes: Int, val showAlpha: Boolean, val selectedColor: Int, val colorKey: String) {
    suspend fun invoke(scope: CoroutineScope) {
        // Saved palette colors followed by the built-in accent colors
        val palette = withContext(Dispatchers.IO) {
            // A null saved palette is treated as empty, so the dialog then lists only the preset
            // accent colors.
            val base = getSavedPalette(fragment.requireContext()) ?: intArrayOf()
            val presets = fragment.requireContext().resources.getIntArray(R.array.launcher_accent_colors)
            concatArrays(base, presets)
        }

        // Context is fetched again after the IO switch, so the fragment must still be attached
        // when loading finishes.
        fragment.requireContext().let { ctx ->
            MaterialDialog(ctx).apply {
                title(titleRes)
                // Custom ARGB entry lets a color outside the palette be chosen, and alpha editing
                // is shown only when showAlpha is set.
                colorChooser(
                    colors = palette,
                    initialSelection = selectedColor,
                    allowCustomArgb = true,
                    showAlphaSelector = showAlpha,
                ) { _, color ->
                    when (colorKey) {
                        "scrim" -> fragment.commitScrimColor(color)
                        "smartspace_color" -> fragment.applySmartspaceColor(color)
                        "drawer_scroll_indicator" -> fragment.applyDrawerScrollIndicatorColor(color)
                        "folder_background" -> fragment.applyFolderBackgroundColor(color)
                        "notification_badge" -> fragment.commitNotificationBadgeColor(color)
                        "top_glow" -> fragment.applyTopGlowColor(color)
                        "bottom_glow" -> fragment.applyBottomGlowColor(color)
                        "allapps_qsb" -> fragment.applyDrawerQsbColor(color)
                        "dock_indicator" -> fragment.applyDockIndicatorColor(color)
                        "workspace_qsb" -> fragment.applyWorkspaceQsbColor(color)
                        "dock_background" -> fragment.applyDockBackgroundColor(color)
                        "gicon_qsb_drawer" -> fragment.applyGiconQsbDrawerColor(color)
                        "gicon_qsb" -> fragment.applyGiconQsbColor(color)
                    }
                }
                // Neither button has its own click handler; the chooser callback above does the
                // applying.
                positiveButton(R.string.select_color, click = null)
                negativeButton(android.R.string.cancel, click = null)
                show()
            }
        }
    }
}
