package com.android.launcher3;

/** Loads the launcher's items; a forced reload drops the icons and lays the desktop out again. */
public class LauncherModel {
    private final LauncherAppState app;

    LauncherModel(LauncherAppState app) {
        this.app = app;
    }

    /** Reloads everything; the page to show afterwards, or -1 for the current one. */
    public void forceReload(int page) {
        app.getIconCache().clear();
        Launcher launcher = app.launcher;
        if (launcher != null) {
            launcher.runOnUiThread(() -> launcher.getWorkspace().refreshDesktop());
        }
    }
}
