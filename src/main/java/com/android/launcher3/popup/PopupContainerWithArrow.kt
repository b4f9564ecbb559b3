package com.android.launcher3.popup

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.BubbleTextView
import com.android.launcher3.Launcher
import com.android.launcher3.SmartspacePopupShortcut

/**
 * A popup in the drag layer above the icon it belongs to (layout dw), one row per shortcut; a tap
 * on a row runs it and closes the popup, a tap elsewhere closes it.
 */
class PopupContainerWithArrow(context: Context, attrs: AttributeSet?) : AbstractFloatingView(context, attrs) {
    private val launcher = Launcher.getLauncher(context)

    /** Shows the shortcuts; the icon's deep shortcuts and notifications come in the two lists. */
    fun populateAndShow(icon: BubbleTextView?, shortcutIds: List<String>, notificationKeys: List<String>,
                        systemShortcuts: List<SmartspacePopupShortcut>, animate: Boolean) {
        for (shortcut in systemShortcuts) {
            val padding = (16 * resources.displayMetrics.density).toInt()
            val row = TextView(context)
            row.setText(shortcut.label)
            row.setTextColor(Color.BLACK)
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener { close(false); shortcut.onClick(it) }
            addView(row)
        }
        val dragLayer = launcher.dragLayer
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val at = IntArray(2).also { icon?.getLocationInWindow(it) }
        val layer = IntArray(2).also { dragLayer.getLocationInWindow(it) }
        translationX = (at[0] - layer[0]).toFloat()
        translationY = maxOf(0, at[1] - layer[1] - measuredHeight).toFloat()
        mIsOpen = true
        dragLayer.addView(this)
        if (animate) {
            alpha = 0f
            animate().alpha(1f)
        }
    }

    override fun handleClose(animate: Boolean) {
        if (mIsOpen) {
            mIsOpen = false
            launcher.dragLayer.removeView(this)
        }
    }

    override fun onControllerInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !launcher.dragLayer.isEventOverView(this, event)) {
            close(true)
            return true
        }
        return false
    }

    override fun isOfType(type: Int) = type and TYPE_ACTION_POPUP != 0

    override fun onSwipeProgress(progress: Int) {}

    companion object {
        private const val TYPE_ACTION_POPUP = 0x2

        /** The open popup in the launcher's drag layer, or null. */
        @JvmStatic
        fun getOpen(launcher: Launcher): PopupContainerWithArrow? {
            val dragLayer = launcher.dragLayer
            return (0 until dragLayer.childCount).map { dragLayer.getChildAt(it) }
                .firstOrNull { it is PopupContainerWithArrow && it.mIsOpen } as PopupContainerWithArrow?
        }
    }
}
