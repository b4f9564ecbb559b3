package projekt.launcher

import android.view.ContextThemeWrapper
import com.android.launcher3.BitmapBlur
import com.android.launcher3.ConfirmClickListener
import com.android.launcher3.DialogActions
import com.android.launcher3.DialogColorTheme
import com.android.launcher3.NameDialog
import com.android.launcher3.ProviderUtils
import com.android.launcher3.WallpaperUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProjektLauncher.setupBlurView() {
    // Loading and blurring the wallpaper run off the caller's thread; a missing wallpaper yields
    // null instead of a bitmap.
    val bitmap = withContext(Dispatchers.IO) {
        try {
            WallpaperUtils
                .getWallpaperBitmap(this@setupBlurView)
                ?.let {
                    // The blur strength falls back to 50 when the preference was never stored.
                    val blurPercent = App.instance.prefs().sharedPrefs.getInt(
                        "pref_enable_overview_blur",
                        50
                    )
                    BitmapBlur.blur(it, blurPercent)
                }
        } catch (e: OutOfMemoryError) {
            null
        }
    }
    // On null the view keeps whatever image it already had.
    if (bitmap != null) {
        blurView.setImageBitmap(bitmap)
    }
}

internal class ConfirmDialogProvider(val launcher: ProjektLauncher) : () -> NameDialog {
    override operator fun invoke(): NameDialog {
        val style = when {
            ProviderUtils.resolveBoolean(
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
            // Colors go on the built dialog, so this must follow create().
            launcher.applyDialogColors(this)
        }
    }
}
