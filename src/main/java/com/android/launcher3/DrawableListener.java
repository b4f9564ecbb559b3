/*
 * Callbacks for a drawable being removed, set, or finished loading.
 */
package com.android.launcher3;

import android.graphics.drawable.Drawable;

public interface DrawableListener {

    void onDrawableRemoved(Drawable drawable);

    void onDrawableSet(Drawable drawable);

    void onDrawableLoaded(Drawable drawable);
}
