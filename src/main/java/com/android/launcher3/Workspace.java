package com.android.launcher3;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The desktop: a row of pages scrolled sideways. The scroll goes to the launcher as a fraction
 * from 0 (first page) to 1 (last page).
 */
public class Workspace extends HorizontalScrollView {
    /** Does something with an item and its view; true stops the walk over the items. */
    public interface ItemOperator {
        boolean apply(ItemInfo info, View view);
    }

    public final WallpaperManager wallpaperManager;
    /** Whether the contents of the pages show. */
    public boolean contentsShowing = true;
    private final LinearLayout pages;
    private boolean loaded;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        wallpaperManager = WallpaperManager.getInstance(context);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the pages; the workspace counts as loaded from then on. */
    public void initialize() {
        loaded = true;
        new Handler(WorkerThread.getLooper()).post(new MinimumSizeUpdater(this));
        refreshDesktop();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Lays the pages out again for the current window. */
    public void refreshDesktop() {
        int pageCount = Math.max(1, pages.getChildCount());
        pages.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < pageCount; i++) {
            pages.addView(new FrameLayout(getContext()),
                    new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int range = pages.getWidth() - getWidth();
        Launcher.getLauncher(getContext()).onScrollChanged(range > 0 ? (float) l / range : 0f, 0f);
    }
}
