package com.android.launcher3;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** An icon with its label; it can be highlighted, for example when a search matches it. */
public class BubbleTextView extends TextView {
    private static final int HIGHLIGHT = Color.argb(96, 255, 255, 255);

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlighted(ItemInfo info, boolean highlighted) {
        setBackgroundColor(highlighted ? HIGHLIGHT : Color.TRANSPARENT);
    }
}
