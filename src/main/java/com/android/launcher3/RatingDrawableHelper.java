/*
 * Renders a rating bar's star drawable once into a bitmap when init runs with the view's
 * attributes.
 */
package com.android.launcher3;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Reads a rating bar's star from its attributes: the progress layer of android:progressDrawable
 * (or the whole drawable), drawn at its own size into {@link #starBitmap}.
 */
public final class RatingDrawableHelper {
    private final RatingBar view;
    public Bitmap starBitmap;

    public RatingDrawableHelper(RatingBar view) {
        this.view = view;
    }

    public void init(AttributeSet attrs, int defStyleAttr) {
        // Only progressDrawable is read, with the given default style attribute and no default
        // style resource.
        final TypedArray a = view.getContext().obtainStyledAttributes(
                attrs, new int[] {android.R.attr.progressDrawable}, defStyleAttr, 0);
        Drawable star = a.getDrawable(0);
        a.recycle();
        if (star instanceof LayerDrawable) {
            final Drawable progress = ((LayerDrawable) star).findDrawableByLayerId(android.R.id.progress);
            star = progress != null ? progress : star;
        }
        // No bitmap is made for a missing drawable or one with no intrinsic size, such as a colour
        // that reports -1. starBitmap then keeps what it held before, which is null at first.
        if (star == null || star.getIntrinsicWidth() <= 0 || star.getIntrinsicHeight() <= 0) {
            return;
        }
        starBitmap = Bitmap.createBitmap(star.getIntrinsicWidth(), star.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        // The bounds must match the bitmap, or the drawable draws into its old, possibly empty,
        // bounds. A 24 by 24 star fills the whole 24 by 24 bitmap.
        star.setBounds(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
        star.draw(new Canvas(starBitmap));
    }
}
