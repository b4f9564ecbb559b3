package com.android.launcher3;

/** The icon packs offered in the launcher's icon-pack bar. */
public class IconPackAdapter {
    /** Whether the bar's search field shows; package changes hide it. */
    public boolean isSearchVisible;
}
