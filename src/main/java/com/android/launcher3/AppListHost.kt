/*
 * Feeds a list view with one row per launcher activity plus a leading empty row, and checks one
 * row's radio button. The constructor sorts the activities by label and puts a null entry in front
 * of them. getView reuses rows through a holder kept in the view tag, then fills title and icon
 * and sets the selection.
 */
package com.android.launcher3

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import projekt.launcher.App
import projekt.launcher.R

class AppListHost(
    val context: Context,
    allApps: MutableList<LauncherActivityInfo>,
    selectedApp: String?,
    isUserParticipating: Boolean
) : BaseAdapter() {
    @JvmField
    val apps = arrayListOf<LauncherActivityInfo?>()
    /**
     * When isUserParticipating is true, selectedApp is a preferences key, and the stored string,
     * or null if it is absent, becomes the selection; otherwise selectedApp is the package name
     * itself.
     */
    var selectedPackage: String? = when (isUserParticipating) {
        true -> App.preferences.prefs.getString(selectedApp, null)
        false -> selectedApp
    }

    init {
        if (allApps.size > 1) {
            // Sorts the caller's list in place, so the caller sees the new order too.
            allApps.sortWith(LabelComparator())
        }
        // Position 0 always holds null, so getCount is the number of activities plus one and
        // getItem(0) returns null.
        apps.add(null)
        apps.addAll(allApps)
    }

    override fun getCount(): Int = apps.size

    override fun getItem(position: Int): Any? = apps[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val holder: AppViewHolder
        val view: View
        if (convertView == null) {
            // A row is inflated only when there is no recycled view, and the holder stored as its
            // tag saves later rows the findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.av, null).apply {
                holder = AppViewHolder(
                    findViewById(R.id.op),
                    findViewById(R.id.h5),
                    findViewById(R.id.l1)
                )
                tag = holder
            }
        } else {
            view = convertView
            holder = convertView.tag as AppViewHolder
        }

        val app = apps[position]
        if (app == null) {
            try {
                holder.title.text = context.getString(R.string.o5)
                holder.icon.setImageDrawable(context.packageManager.getApplicationIcon("com.android.systemui"))
            } catch (e: PackageManager.NameNotFoundException) {
                // SystemUI not found: the row keeps its previous icon
            }
        } else {
            holder.title.text = app.label
            holder.icon.setImageDrawable(app.applicationInfo.loadIcon(context.packageManager))
            holder.radio.isChecked = false
        }

        // Example: with selectedPackage null, only row 0 is checked; with it set, row 0 compares a
        // null package name and stays unchecked, while an activity row is checked when its package
        // name matches.
        holder.radio.isChecked = when (selectedPackage == null && position == 0) {
            true -> true
            false -> app?.applicationInfo?.packageName == selectedPackage
        }
        return view
    }

    class AppViewHolder(
        val title: TextView,
        val icon: ImageView,
        val radio: RadioButton
    )

    class LabelComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues(
                (a as LauncherActivityInfo).label.toString(),
                (b as LauncherActivityInfo).label.toString()
            )
        }
    }
}
