/*
 * Lists the available icon shapes as radio-button rows, each with a preview icon drawn from a
 * shape path. Names, path values, the system default path, the current override and both preview
 * layers are read once at construction. getView reuses rows through a holder in the view tag and
 * builds a fresh preview drawable for each row.
 */
package com.android.launcher3

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import projekt.launcher.App
import projekt.launcher.R

class ShapeOverrideAdapter(val context: Context) : BaseAdapter() {
    /**
     * shapeNames and shapeValues are parallel arrays: row n shows name n and uses value n. Because
     * getCount comes from shapeNames, shapeValues needs at least as many entries.
     */
    val shapeNames = context.resources.getStringArray(R.array.a0)
    val shapeValues = context.resources.getStringArray(R.array.a1)
    val defaultShapePath = App.shapeConfig().systemShapePath()
    val selectedShape = App.shapeConfig().overrideShapePath()
    val shapeBackground = context.loadDrawable(R.mipmap.c)
    val shapeForeground = context.getDrawable(R.mipmap.d)

    override fun getCount(): Int = shapeNames.size

    override fun getItem(position: Int): Any = shapeNames[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ShapeViewHolder
        val view: View
        if (convertView == null) {
            view = View.inflate(context, R.layout.av, null).apply {
                holder = ShapeViewHolder(
                    findViewById(R.id.op),
                    findViewById(R.id.h5),
                    findViewById(R.id.l1)
                )
                tag = holder
            }
        } else {
            view = convertView
            holder = convertView.tag as ShapeViewHolder
        }

        val shapeValue = shapeValues[position]
        holder.title.text = shapeNames[position]
        // Compared against the override captured at construction, so a later change shows only in
        // a new adapter.
        holder.radio.isChecked = selectedShape == shapeValue
        // An empty path value previews defaultShapePath instead.
        holder.icon.setImageDrawable(
            AdaptiveShapeDrawable(
                shapeBackground,
                shapeForeground,
                parsePath(shapeValue.ifEmpty { defaultShapePath })
            )
        )
        return view
    }

    class ShapeViewHolder(
        val title: TextView,
        val icon: ImageView,
        val radio: RadioButton
    )
}
