/*
 * Switches the launcher to the icon pack named by iconPack while a progress dialog that cannot be
 * cancelled is on screen. It passes the pack to the Sesame bridge, resets the manager and
 * registers every activity component on the IO dispatcher. It then clears the manager singleton
 * and sets the icon cache version to -1.
 */
package com.android.launcher3

import android.app.ProgressDialog
import android.content.Context
import android.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameFrontend
import projekt.launcher.R

suspend fun loadIconPack(manager: IconPackManager, context: Context, iconPack: String) {
    val app = LauncherAppState.getInstance(context)
    val launcher = app.launcher
    val pd = ProgressDialog.show(
        ContextThemeWrapper(launcher, R.style.j4),
        null, context.getString(R.string.jt), true, false
    )

    val bundle = bundleOf("iconPackPkg" to iconPack)
    SesameFrontend.setLookFeelPreferences(bundle)
    manager.setIconPack(iconPack)
    manager.invalidate()
    // Only the package marking and component registration leave the calling thread; activities
    // with a null componentName are skipped.
    withContext(Dispatchers.IO) {
        manager.setPackageLoaded(iconPack, true)
        for (info in DeviceState.getActivityList(context)) {
            val cn = info.componentName ?: continue
            manager.addComponent(cn)
        }
    }
    IconPackManager.setInstance(null)
    app.iconCache.setVersion(-1)

    pd.dismiss()
}
