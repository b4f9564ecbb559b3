/*
 * Lists the system icons followed by every icon pack the icons handler found, sorted
 * case-insensitively by label, each row a plain TextView with the icon above its label. The list
 * is fixed when the adapter is made, so packs installed later show only in a new adapter. A tap
 * loads the pack in the launcher's lifecycle scope and calls refresh once loading returns.
 */
package com.android.launcher3

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import projekt.launcher.ProjektLauncher
import projekt.launcher.R

/**
 * The icon-pack bar's list: the system icons, then the installed packs by label. Picking one
 * loads it, then refresh runs.
 */
class IconPackAdapter(private val launcher: ProjektLauncher, private val refresh: () -> Unit) :
    RecyclerView.Adapter<IconPackAdapter.Holder>() {

    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    /** Whether the bar's search shows; package changes hide it. */
    var isSearchVisible = false

    private val packs: List<IconsHandler.IconPackInfo>

    init {
        val handler = LauncherAppState.getInstance(launcher).iconsHandler
        handler.loadIconPacks()
        // The system entry uses the app's own icon and an empty package name, which
        // IconPackManager.setIconPack takes as the system icons.
        val system = IconsHandler.IconPackInfo(launcher.getString(R.string.system_icons),
            launcher.applicationInfo.loadIcon(launcher.packageManager), "")
        packs = listOf(system) + handler.iconPacks.values.sortedBy { it.label.toString().lowercase() }
    }

    override fun getItemCount() = packs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // 8 dp in pixels, for example 16 px at density 2.0, used both for padding and for the gap
        // to the icon.
        val padding = (8 * parent.resources.displayMetrics.density).toInt()
        return Holder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            compoundDrawablePadding = padding
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val pack = packs[position]
        val size = (48 * launcher.resources.displayMetrics.density).toInt()
        // setCompoundDrawables draws with the drawable's own bounds, so each bind sets them to 48
        // dp, 144 px at density 3.0.
        pack.icon.setBounds(0, 0, size, size)
        holder.label.text = pack.label
        holder.label.setCompoundDrawables(null, pack.icon, null, null)
        holder.label.setOnClickListener {
            // The coroutine is cancelled with the launcher's lifecycle, and refresh then does not
            // run.
            launcher.lifecycleScope.launch {
                loadIconPack(IconPackManager.getInstance(launcher), launcher, pack.packageName)
                refresh()
            }
        }
    }
}
