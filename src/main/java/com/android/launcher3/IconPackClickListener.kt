package com.android.launcher3

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import projekt.launcher.fragments.theming.IconographyFragment

/** Picking an icon pack in the list (the first entry is the system icons) loads it. */
class IconPackClickListener(
    private val fragment: IconographyFragment,
    private val adapter: IconographyFragment.IconPackAdapter
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val packageName = adapter.getItem(which) as String
        val context = fragment.requireContext()
        fragment.lifecycleScope.launch {
            loadIconPack(IconPackManager.getInstance(context), context, packageName)
            fragment.updateIconPackSummary()
        }
    }
}
