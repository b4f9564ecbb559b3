package com.android.launcher3

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import projekt.launcher.R
import projekt.launcher.fragments.layout.pages.DrawerFolderFragment
import projekt.launcher.fragments.layout.pages.DrawerTabFragment
import projekt.launcher.providers.DrawerFolderInfo
import java.util.Collections

/** The new-tab dialog's OK: adds a tab with the typed name after the others, and saves the tabs. */
class CreateFolderPositiveListener(
    private val fragment: DrawerTabFragment,
    private val binding: CreateNewFolderDialogBinding
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val tab = DrawerFolderInfo().apply {
            setTitle(binding.edit.text.toString())
            position = fragment.tabs.size
            tabId = (fragment.tabs.maxOfOrNull { it.tabId } ?: 0) + 1
        }
        fragment.tabs.add(tab)
        fragment.saveDrawerTabs(tab)
        fragment.loadTabs()
        fragment.adapter.notifyDataSetChanged()
        dialog.dismiss()
    }
}

/** A tap on a tab opens the app selection for it. */
class FolderClickListener(
    private val adapter: DrawerTabFragment.DrawerTabAdapter,
    private val holder: DrawerTabFragment.DrawerTabViewHolder,
    private val tab: DrawerFolderInfo
) : View.OnClickListener {
    override fun onClick(v: View) = DrawerTabFragment.navigateToAppSelection(adapter.fragment, tab)
}

/** Reorders the tabs by dragging their handles; the new order is saved as the tabs' positions. */
class DragTouchCallback(private val fragment: DrawerTabFragment) : ItemTouchHelper.Callback() {
    override fun isLongPressDragEnabled() = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        Collections.swap(fragment.tabs, from, to)
        fragment.tabs.forEachIndexed { index, tab -> tab.position = index }
        fragment.adapter.notifyItemMoved(from, to)
        fragment.saveDrawerTabs(null)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}

/** Touching a tab's handle starts dragging it. */
class DragTouchListener(
    private val adapter: DrawerTabFragment.DrawerTabAdapter,
    private val holder: DrawerTabFragment.DrawerTabViewHolder
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            adapter.fragment.touchHelper.startDrag(holder)
        }
        return false
    }
}

/** The rename dialog's tab choice: entry 0 is no tab. Choosing one allows OK while the name is not empty, as the name's watcher does. */
class SpinnerSelectionListener(
    private val adapter: DrawerFolderFragment.FolderAdapter,
    private val folder: DrawerFolderInfo,
    private val dialog: AlertDialog
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        folder.tabIdForFolder = adapter.fragment.tabs[position]?.tabId ?: -1
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
            !dialog.findViewById<EditText>(R.id.ff)?.text.isNullOrEmpty()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
