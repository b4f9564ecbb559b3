package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view holding contents that the workspace shows and hides. */
public class ContentsHolder extends FrameLayout {
    public ContentsHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
