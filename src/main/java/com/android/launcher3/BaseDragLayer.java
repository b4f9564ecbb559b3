/*
 * Routes touches to the floating views among its children before normal dispatch. It lays out its
 * children with FrameLayout rules. onInterceptTouchEvent offers each event to open floating views
 * from the last child back, and the first one that takes it ends the search. isEventOverView
 * hit-tests a view against an event using one reused Rect.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The launcher's root view; the floating views in it see every touch first. */
public class BaseDragLayer extends FrameLayout {
    /**
     * The Rect is reused on each hit test so no object is allocated per touch, which ties those
     * calls to one thread.
     */
    private final Rect hitRect = new Rect();

    public BaseDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children are walked from the last to the first, so the view drawn on top gets the first
        // chance.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).mIsOpen
                    && ((AbstractFloatingView) child).onControllerInterceptTouchEvent(ev)) {
                return true;
            }
        }
        // If no open floating view takes the event, FrameLayout's own interception decides.
        return super.onInterceptTouchEvent(ev);
    }

    /** Whether the touch falls on the view. */
    public boolean isEventOverView(View view, MotionEvent ev) {
        // getHitRect gives the view's bounds in its parent's coordinates, so the test matches the
        // event's x and y only when the view is a direct child of this layer.
        view.getHitRect(hitRect);
        return hitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params wrap their content in both directions.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** The drag layer's children are laid out as in a FrameLayout. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
