/*
 * setGrid stores the two counts and asks for a rebind. Each bind hands the row's ImageView a new
 * GridDrawable with those counts, and the drawable lays out the cells from its own bounds when
 * drawn.
 */
package projekt.launcher.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import projekt.launcher.R

/** A preview of a grid: rows by columns cells. */
class GridPreviewPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    var rows = 0
        private set
    var columns = 0
        private set

    init {
        layoutResource = R.layout.grid_preview
    }

    fun setGrid(rows: Int, columns: Int) {
        this.rows = rows
        this.columns = columns
        notifyChanged()
    }

    /**
     * The root view of grid_preview must be an ImageView, or the cast below throws.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.itemView as ImageView).setImageDrawable(GridDrawable(rows, columns))
    }

    /** Draws the cells as rounded squares spread over the bounds. */
    private class GridDrawable(private val rows: Int, private val columns: Int) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
        private val cell = RectF()

        override fun draw(canvas: Canvas) {
            // A zero or negative count draws nothing, which also keeps the divisions below from
            // dividing by zero.
            if (rows <= 0 || columns <= 0) return
            val width = bounds.width().toFloat() / columns
            val height = bounds.height().toFloat() / rows
            // For 400 by 300 bounds with 4 rows and 5 columns, each slot is 80 by 75, the square's
            // side is 45, and the first centre falls at (40, 37.5).
            val size = minOf(width, height) * 0.6f
            for (row in 0 until rows) for (column in 0 until columns) {
                val x = bounds.left + width * (column + 0.5f)
                val y = bounds.top + height * (row + 0.5f)
                cell.set(x - size / 2, y - size / 2, x + size / 2, y + size / 2)
                // The corner radius is a quarter of the side, 11.25 for a side of 45.
                canvas.drawRoundRect(cell, size / 4, size / 4, paint)
            }
        }

        /**
         * Alpha and the colour filter go to the one shared paint, so they affect every cell.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Reports translucent, since only the cells are painted and the gaps between them stay
         * clear.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
