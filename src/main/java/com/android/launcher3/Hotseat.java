package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The dock at the bottom of the home screen; the search bar or smartspace goes in below its row. */
public class Hotseat extends LinearLayout {
    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Launcher.getLauncher(getContext()).getDeviceProfile().hotseatHeight = h;
    }
}
