/*
 * Draws a rating bar styled by the qd theme attribute, using a helper set up from the layout
 * attributes; when that helper holds a star bitmap, the bar's width is sized to fit exactly one
 * bitmap per star.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import projekt.launcher.R;

public class StarRatingBar extends RatingBar
{
    public final RatingDrawableHelper helper;

    public StarRatingBar(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.qd);

        ViewInjector.inject(this, this.getContext());

        this.helper = new RatingDrawableHelper(this);
        // init receives the same attributes and default style attribute that were passed to super.
        this.helper.init(attributeSet, R.attr.qd);
    }

    @Override
    public synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Bitmap starBitmap = this.helper.starBitmap;
        // Without a bitmap the size from super.onMeasure stands; with one, a 24-pixel bitmap and 5
        // stars ask for 120 pixels, which resolveSizeAndState may cut to fit the spec, while
        // height keeps the measured value.
        if (starBitmap != null) {
            // Width is one star bitmap per star
            this.setMeasuredDimension(View.resolveSizeAndState(starBitmap.getWidth() * this.getNumStars(), widthMeasureSpec, 0), this.getMeasuredHeight());
        }
    }
}
