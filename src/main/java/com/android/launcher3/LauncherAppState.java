/*
 * A lazily made singleton holding the grid profile, icons handler, icon cache and model. The icon
 * cache is given the same IconsHandler that getIconsHandler returns. Launcher sets the launcher
 * field in onCreate and clears it in onDestroy when it still points at itself.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** The launcher's process-wide state, made by the first getInstance(context). */
public class LauncherAppState {
    /**
     * Written only inside the synchronized getInstance.
     */
    private static LauncherAppState instance;

    private final InvariantDeviceProfile invariantDeviceProfile = new InvariantDeviceProfile();
    private final IconsHandler iconsHandler;
    private final IconCache iconCache;
    private final LauncherModel model = new LauncherModel(this);
    /** The running launcher activity, or null. */
    public Launcher launcher;
    public final Point screenSize;

    private LauncherAppState(Context context) {
        iconsHandler = new IconsHandler(context);
        // Must follow the iconsHandler assignment, since the cache is built on that handler.
        iconCache = new IconCache(context, iconsHandler);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taken once, at creation, from the display metrics.
        screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static synchronized LauncherAppState getInstance(Context context) {
        if (instance == null) {
            // Built with the application context, so the singleton does not hold whichever
            // activity called first.
            instance = new LauncherAppState(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Takes no lock and returns null until the first getInstance. IconsHandler.clearCache checks
     * for that null.
     */
    public static LauncherAppState getInstanceNoCreate() {
        return instance;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return invariantDeviceProfile;
    }

    public IconsHandler getIconsHandler() {
        return iconsHandler;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public LauncherModel getModel() {
        return model;
    }
}
