package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** A view floating over the launcher in its drag layer, such as the undo bar; it closes itself. */
public abstract class AbstractFloatingView extends LinearLayout {
    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void close(boolean animate) {
        handleClose(animate);
    }

    protected abstract void handleClose(boolean animate);

    /** Sees each touch on the drag layer first; true takes the touch. */
    public abstract boolean onControllerInterceptTouchEvent(MotionEvent event);

    /** Whether the view is of one of the types in the bit mask. */
    public abstract boolean isOfType(int type);

    public abstract void onSwipeProgress(int progress);

    /** Closes the open floating views of the given types. */
    public static void closeAllOpenViews(Launcher launcher, boolean animate, int type) {
        BaseDragLayer dragLayer = launcher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) child;
                if (view.mIsOpen && view.isOfType(type)) {
                    view.close(animate);
                }
            }
        }
    }
}
