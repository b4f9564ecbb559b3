package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws a shadow bitmap (the shadowed top half of a rounded shape) stretched to a width: the two
 * corner halves as they are, the column between them stretched.
 */
public class ShadowHelper {
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /** The part of the bitmap to draw, and where it goes; drawShadowEdge takes their rows as set. */
    public final Rect shadowRect = new Rect();
    public final RectF shadowRectF = new RectF();

    public void drawShadow(Bitmap bitmap, Canvas canvas, float left, float top, float right) {
        shadowRect.set(0, 0, 0, bitmap.getHeight());
        shadowRectF.set(0, top, 0, top + bitmap.getHeight());
        drawShadowEdge(bitmap, canvas, left, right);
    }

    /** Draws the rows of shadowRect into the rows of shadowRectF, at both edges and between them. */
    public void drawShadowEdge(Bitmap bitmap, Canvas canvas, float left, float right) {
        int half = bitmap.getWidth() / 2;
        shadowRect.left = 0;
        shadowRect.right = half;
        shadowRectF.left = left;
        shadowRectF.right = left + half;
        canvas.drawBitmap(bitmap, shadowRect, shadowRectF, paint);
        shadowRect.left = half;
        shadowRect.right = half + 1;
        shadowRectF.left = left + half;
        shadowRectF.right = right - half;
        canvas.drawBitmap(bitmap, shadowRect, shadowRectF, paint);
        shadowRect.left = bitmap.getWidth() - half;
        shadowRect.right = bitmap.getWidth();
        shadowRectF.left = right - half;
        shadowRectF.right = right;
        canvas.drawBitmap(bitmap, shadowRect, shadowRectF, paint);
    }
}
