package com.android.launcher3

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import projekt.launcher.ProjektLauncher
import projekt.launcher.R

// Builds the icon pack adapter, attaches it to the icon pack list and shows the list
internal suspend fun setupIconPackView(launcher: ProjektLauncher) {
    // Layout change updates our translation
    launcher.iconPackView.addOnLayoutChangeListener { v: View, _, t: Int, _, b: Int, _, _, _, _ ->
        if (!launcher.desktopLocked(LauncherFeature.ICON_PACK)) {
            // Shifted down by its own height: top 100, bottom 340 gives 240.
            v.translationY = b.toFloat() - t
        }
    }
    // Suspends until the adapter exists, so the list below always gets it.
    launcher.appDrawer = withContext(Dispatchers.IO) {
        IconPackAdapter(launcher) {
            ProjektLauncher.refreshWorkspaceIfNeeded(launcher)
        }
    }
    launcher.iconPackView.findViewById<RecyclerView>(R.id.l4).apply {
        layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
        adapter = launcher.appDrawer
    }
    // Shown only once the adapter is attached.
    launcher.iconPackView.visibility = View.VISIBLE
}
