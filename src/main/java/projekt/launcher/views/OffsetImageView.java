/*
 * updateMatrix recomputes the image matrix from the drawable's intrinsic size, the view size and
 * the two offsets. It runs again whenever any of these changes, through setOffset, onSizeChanged
 * and setImageDrawable.
 */
package projekt.launcher.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that covers the view, like the wallpaper does, and moves with the workspace scroll so
 * that it stays over the wallpaper.
 */
public class OffsetImageView extends ImageView {
    private float xOffset;
    private float yOffset;

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scaling is what makes the matrix from setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
    }

    /** The scroll, each from 0 to 1. */
    public void setOffset(float xOffset, float yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Skips the update until the view has a width and the drawable reports a positive
        // intrinsic width; a later size or drawable change retries.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // The larger ratio covers both dimensions. A 2160 by 1920 image in a 1080 by 1920 view
        // gets max(0.5, 1) = 1.
        float scale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Shifts by the offset's share of the overflow. Above, 1080 extra pixels at xOffset 0.5
        // move the image 540 to the left, while 0 aligns the left edge and 1 the right.
        matrix.postTranslate(-(dw * scale - getWidth()) * xOffset, -(dh * scale - getHeight()) * yOffset);
        setImageMatrix(matrix);
    }
}
