/*
 * Runnable that asks the WallpaperManager to size the wallpaper to the launcher's stored screen
 * size.
 */
package com.android.launcher3;

import android.graphics.Point;

public class MinimumSizeUpdater implements Runnable {

	public final Workspace workspace;

	public MinimumSizeUpdater(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		Point size = LauncherAppState.getInstance(workspace.getContext()).screenSize;
		// Suggests new dimensions only when one of them differs; for example, a stored 1080x2340
		// against a desired 1080x1920 triggers a call.
		if (size.x != workspace.wallpaperManager.getDesiredMinimumWidth() ||
				size.y != workspace.wallpaperManager.getDesiredMinimumHeight()) {
			workspace.wallpaperManager.suggestDesiredDimensions(size.x, size.y);
		}
	}
}
