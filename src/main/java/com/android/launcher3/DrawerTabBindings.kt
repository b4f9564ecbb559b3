package com.android.launcher3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import projekt.launcher.R

/** The drawer tabs screen (layout bi): empty text, add button and list. */
class DrawerCustomizeFragmentBinding(val root: View) {
    val emptyText: TextView = root.findViewById(R.id.fi)
    val addButton: View = root.findViewById(R.id.ec)
    val list: RecyclerView = root.findViewById(R.id.l4)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DrawerCustomizeFragmentBinding(inflater.inflate(R.layout.bi, parent, attach))
    }
}

/** A row of the tab list: title and drag handle. */
class DrawerTabItemBinding(val root: View) {
    val title: TextView = root.findViewById(R.id.op)
    val handle: ImageView = root.findViewById(R.id.h5)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DrawerTabItemBinding(inflater.inflate(R.layout.drawer_tab_item, parent, attach))
    }
}

/** The name dialog of a new tab, or of a folder made from a tab (layout ay). */
class CreateNewFolderDialogBinding(@JvmField val root: View) {
    @JvmField
    val edit: EditText = root.findViewById(R.id.ff)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            CreateNewFolderDialogBinding(inflater.inflate(R.layout.ay, parent, attach))
    }
}
