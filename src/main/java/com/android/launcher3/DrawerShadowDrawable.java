package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The drawer's background: a shape with rounded corners filled by the paint (the blurred
 * wallpaper as a shader, moved sideways by offsetX).
 */
public class DrawerShadowDrawable extends Drawable {
    /** The corner radii: the top two and the bottom two. */
    public static final class CornerRadii {
        public final float topLeft, topRight, bottomRight, bottomLeft;

        public CornerRadii(float top, float bottom) {
            topLeft = topRight = top;
            bottomRight = bottomLeft = bottom;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CornerRadii)) {
                return false;
            }
            CornerRadii r = (CornerRadii) o;
            return topLeft == r.topLeft && topRight == r.topRight
                    && bottomRight == r.bottomRight && bottomLeft == r.bottomLeft;
        }

        @Override
        public int hashCode() {
            return java.util.Arrays.hashCode(new float[] {topLeft, topRight, bottomRight, bottomLeft});
        }
    }

    public CornerRadii cornerRadii;
    /** Two entries (x and y) a corner, clockwise from the top left. */
    public final float[] radii = new float[8];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Bitmap blurBitmap;
    public float offsetX;
    private final RectF shadowBounds = new RectF();
    private final Path path = new Path();
    private final Matrix shaderMatrix = new Matrix();

    /** Makes the shape again from the bounds and radii; redraw asks for a redraw too. */
    public void invalidatePath(boolean redraw) {
        path.reset();
        path.addRoundRect(shadowBounds, radii, Path.Direction.CW);
        if (redraw) {
            invalidateSelf();
        }
    }

    public void setShadowBounds(float left, float top, float right, float bottom) {
        if (shadowBounds.left != left || shadowBounds.top != top
                || shadowBounds.right != right || shadowBounds.bottom != bottom) {
            shadowBounds.set(left, top, right, bottom);
            invalidatePath(false);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (paint.getShader() != null) {
            shaderMatrix.setTranslate(offsetX, 0);
            paint.getShader().setLocalMatrix(shaderMatrix);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
