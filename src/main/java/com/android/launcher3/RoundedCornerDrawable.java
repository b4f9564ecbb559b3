/*
 * Draws a bitmap stretched to the drawable's bounds. It rounds the corners by cornerRadius only
 * when the public paint carries a shader. Alpha and colour filter go to that same paint.
 */
package com.android.launcher3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** A bitmap with rounded corners: the paint's shader fills a rounded rectangle; without it the bitmap is drawn square. */
public class RoundedCornerDrawable extends Drawable {
    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final BitmapShader shader;
    public float cornerRadius;
    public boolean mipmapEnabled;
    private final RectF rect = new RectF();

    public RoundedCornerDrawable(Resources resources, Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP repeats the bitmap's edge pixels outside it. With no local matrix, the shader maps
        // pixels one to one from the canvas origin and does not scale them to the bounds.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas) {
        // Applied at each draw, so a change to mipmapEnabled takes effect on the next one.
        bitmap.setHasMipMap(mipmapEnabled);
        rect.set(getBounds());
        if (paint.getShader() != null) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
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
        // Translucent, since rounded corners and alpha can leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
