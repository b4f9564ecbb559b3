/*
 * A floating bar at the bottom of the launcher's drag layer that shows a message and one action
 * button. show closes any bar already open, then builds, sizes and adds a new one, fades it in and
 * schedules its own dismissal. Closing happens on a timeout, on an action click or on a touch-down
 * outside the bar. handleClose removes the view and runs onCloseCallback.
 */
package com.android.launcher3

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import projekt.launcher.R

class UndoBar(context: Context, attrs: AttributeSet?) : AbstractFloatingView(context, null) {
    val launcher = Launcher.getLauncher(context)

    var onCloseCallback: Runnable? = null

    init {
        LinearLayout.inflate(context, R.layout.f3, this)
    }

    override fun onControllerInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch unconsumed, so it still reaches the view beneath after
        // the bar starts closing.
        if (event.action == MotionEvent.ACTION_DOWN && !launcher.dragLayer.isEventOverView(this, event)) close(true)
        return false
    }

    /**
     * Matches the 128 type flag that show passes to closeAllOpenViews, so opening a new bar closes
     * the earlier one.
     */
    override fun isOfType(type: Int) = type and 0x80 != 0

    override fun onSwipeProgress(progress: Int) {}

    override fun handleClose(animated: Boolean) {
        // The mIsOpen guard makes close run once, so the timeout, a click and an outside touch
        // can't remove the view or run the callback twice; in the animated path the flag clears at
        // once while removal waits for the fade.
        if (mIsOpen) {
            if (animated) {
                animate()
                    .alpha(0F)
                    .withLayer()
                    .setStartDelay(0)
                    .setDuration(180)
                    .setInterpolator(Interpolators.ACCELERATE)
                    .withEndAction {
                        launcher.dragLayer.removeView(this)
                        onCloseCallback?.run()
                    }
                    .start()
            } else {
                // Cancelling a running fade stops its end action from doing a second removal and
                // callback after this immediate one.
                animate().cancel()
                launcher.dragLayer.removeView(this)
                onCloseCallback?.run()
            }
            mIsOpen = false
        }
    }

    /**
     * Posted with a 4000 ms delay in show; if the bar has already closed, the mIsOpen guard makes
     * this call do nothing.
     */
    private class DismissRunnable(private val undoBar: UndoBar) : Runnable {
        override fun run() = undoBar.close(true)
    }

    private class UndoClickListener(
        private val clickListener: Runnable?,
        private val undoBar: UndoBar
    ) : View.OnClickListener {
        /**
         * The caller's action runs before the animated close, so it runs before onCloseCallback.
         */
        override fun onClick(view: View) {
            clickListener?.run()
            undoBar.close(true)
        }
    }

    companion object {
        @JvmStatic
        fun show(launcher: Launcher, messageId: Int, actionId: Int, onCloseListener: Runnable?, actionListener: Runnable?) {
            closeAllOpenViews(launcher, true, 128)
            val undoBar = UndoBar(launcher, null)
            undoBar.orientation = LinearLayout.HORIZONTAL
            undoBar.gravity = Gravity.CENTER_VERTICAL
            val res = launcher.resources
            undoBar.elevation = res.getDimension(R.dimen.ow)
            val padding = res.getDimensionPixelSize(R.dimen.p3)
            undoBar.setPadding(padding, padding, padding, padding)
            undoBar.setBackgroundResource(R.drawable.k8)
            // Marked open before being added, so an immediate close from a touch or click still
            // removes it.
            undoBar.mIsOpen = true
            val dragLayer = launcher.dragLayer
            dragLayer.addView(undoBar)
            val lp = undoBar.layoutParams as BaseDragLayer.LayoutParams
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            lp.height = res.getDimensionPixelSize(R.dimen.ox)
            val minimumMarginX = res.getDimensionPixelSize(R.dimen.oz)
            val minimumMarginY = res.getDimensionPixelSize(R.dimen.p1)
            val bottomMargin = res.getDimensionPixelSize(R.dimen.oy)
            val insets = launcher.getDeviceProfile().insets
            // The two limits use different margin dimensions: with a drag layer 1080 wide, marginX
            // 100, marginY 40 and zero side insets, the default width is 880 and maxWidth is 1000.
            val maxWidth = dragLayer.width - 2 * minimumMarginY - insets.left - insets.right
            lp.width = dragLayer.width - 2 * minimumMarginX - insets.left - insets.right
            lp.setMargins(0, 0, 0, bottomMargin + insets.bottom)
            val message = undoBar.findViewById<TextView>(R.id.hz)
            val action = undoBar.findViewById<TextView>(R.id.ag)
            val messageStr = res.getString(messageId)
            val actionStr = res.getString(actionId)
            val actionPaddingStart = action.paddingLeft
            val actionPaddingEnd = action.paddingRight
            val messagePaddingStart = message.paddingLeft
            val messagePaddingEnd = message.paddingRight
            // Estimated single-line width: both text widths, both views' horizontal padding and
            // the bar's padding on each side.
            val totalW = (action.paint.measureText(actionStr)
                    + message.paint.measureText(messageStr)).toInt() + messagePaddingStart + messagePaddingEnd + actionPaddingStart + actionPaddingEnd + padding * 2
            // With the widths above, a totalW of 800 keeps 880, 950 shrinks-wraps the bar to 950,
            // and 1100 switches to two-line mode at width 1000.
            if (totalW > lp.width) {
                if (totalW <= maxWidth) {
                    lp.width = totalW
                } else {
                    val increasedHeight = res.getDimensionPixelSize(R.dimen.ov)
                    val newTextSize =
                        res.getDimension(R.dimen.p2)
                    // In two-line mode the message wraps to 2 lines, both child heights become
                    // twice ov, text uses the p2 size and the bar grows by one ov.
                    message.setLines(2)
                    message.layoutParams.height = increasedHeight * 2
                    action.layoutParams.height = increasedHeight * 2
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize)
                    action.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize)
                    lp.height = lp.height + increasedHeight
                    lp.width = maxWidth
                }
            }
            message.text = messageStr
            action.text = actionStr
            action.setTextColor(LauncherThemeUtils.getAccentColor(launcher))
            action.setOnClickListener(UndoClickListener(actionListener, undoBar))
            undoBar.onCloseCallback = onCloseListener
            // Starts transparent at 80% scale and grows to full size over 180 ms, the same
            // duration as the fade-out.
            undoBar.alpha = 0F
            undoBar.scaleX = 0.8F
            undoBar.scaleY = 0.8F
            undoBar.animate()
                .alpha(1F)
                .withLayer()
                .scaleX(1F)
                .scaleY(1F)
                .setDuration(180)
                .setInterpolator(Interpolators.DECELERATE)
                .start()
            undoBar.postDelayed(DismissRunnable(undoBar), 4000L)
        }
    }
}
