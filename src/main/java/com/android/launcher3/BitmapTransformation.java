/*
 * Base for bitmap transformations: the constructor copies offsets, corner radius, flip flags,
 * rotation and quality from a RenderOptions into public fields, and subclasses supply transform.
 */
package com.android.launcher3;

import android.graphics.Bitmap;

public abstract class BitmapTransformation {
    public int left;
    public int top;
    public float radius;
    public boolean flipX;
    public boolean flipY;
    public int rotation;
    public int quality;

    public BitmapTransformation(RenderOptions options) {
        this.left = options.left;
        this.top = options.top;
        this.radius = options.radius;
        this.flipX = options.flipX;
        this.flipY = options.flipY;
        this.rotation = options.rotation;
        this.quality = options.quality;
    }

    /**
     * Receives the source bitmap and a right-to-left flag and returns the resulting bitmap.
     */
    public abstract Bitmap transform(Bitmap bitmap, boolean isRtl);
}
