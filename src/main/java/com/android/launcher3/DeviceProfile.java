package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

/** The layout of the launcher for the current window. */
public class DeviceProfile {
    /** Two pages side by side: a large screen in landscape. */
    public final boolean isTwoPanel;
    private final boolean isLandscape;
    private final boolean isTablet;
    /** What the system bars take of the window; the root view keeps it up to date. */
    public final Rect insets = new Rect();
    public final Rect workspacePadding = new Rect();
    /** The side padding of a side dock. */
    public final Rect paddingRect = new Rect();
    /** An icon's size and the space around it, and the height of a drawer cell (icon and label). */
    public final int iconSizePx;
    public final int iconPadding;
    public final int drawerIconHeight;
    /** The dock's height, as the dock last laid out. */
    public int hotseatHeight;

    public DeviceProfile(Context context) {
        Configuration config = context.getResources().getConfiguration();
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        isTablet = config.smallestScreenWidthDp >= 600;
        isTwoPanel = isTablet && isLandscape;
        float density = context.getResources().getDisplayMetrics().density;
        iconSizePx = Math.round(48 * density);
        iconPadding = Math.round(8 * density);
        drawerIconHeight = iconSizePx + 2 * iconPadding + Math.round(20 * density);
    }

    public boolean isLandscapeLayout() {
        return isLandscape;
    }

    /** A phone in landscape puts the dock at the side. */
    public boolean isVerticalBarLayout() {
        return isLandscape && !isTablet;
    }
}
