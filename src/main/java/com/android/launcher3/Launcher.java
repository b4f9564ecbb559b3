package com.android.launcher3;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;

/**
 * The home screen activity: the launcher layout (wallpaper blur, dimmer, workspace, dock, page
 * buttons and icon-pack bar), the device profile, the state manager and the system bars.
 * ProjektLauncher fills in the hooks.
 */
public abstract class Launcher extends BaseActivity implements DesktopLockState {
    protected boolean mPaused = true;
    /** The workspace scroll, from 0 (first page) to 1 (last page), and the vertical offset. */
    protected float xOffset;
    protected float yOffset;

    public final StateManager stateManager = new StateManager(this);
    private final SystemUiController systemUiController = new SystemUiController(this);
    private BaseDragLayer dragLayer;
    private Workspace workspace;
    public Hotseat hotseat;
    private View deletePageButton;
    /** The options of a four-argument launch until the three-argument form starts it. */
    private Bundle launchOptions;

    private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onWallpaperChanged();
        }
    };

    public static Launcher getLauncher(Context context) {
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LauncherAppState app = getAppState();
        app.launcher = this;
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(this);
        setTheme(getThemeRes(WallpaperColorInfo.getInstance(this)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        workspace = findViewById(R.id.workspace);
        hotseat = findViewById(R.id.hotseat);
        deletePageButton = findViewById(R.id.delete_page_button);
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onStartupComplete();
    }

    /** Called once, after onCreate, when the layout is in place. */
    public void onStartupComplete() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
    }

    @Override
    protected void onPause() {
        mPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wallpaperReceiver);
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app.launcher == this) {
            app.launcher = null;
        }
        super.onDestroy();
    }

    /** A new window size (multi-window, a fold) gives a new device profile. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LauncherPrefs.INSTANCE.reset(this);
        mDeviceProfile = LauncherPrefs.INSTANCE.current;
        dispatchDeviceProfileChanged();
    }

    public void dispatchDeviceProfileChanged() {
        workspace.refreshDesktop();
    }

    public BaseDragLayer getDragLayer() {
        return dragLayer;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public View getDeletePageButton() {
        return deletePageButton;
    }

    public SystemUiController getSystemUiController() {
        return systemUiController;
    }

    public WallpaperColorInfo getWallpaperObserver() {
        return WallpaperColorInfo.getInstance(this);
    }

    public LauncherAppState getAppState() {
        return LauncherAppState.getInstance(this);
    }

    /** Whether the locked desktop holds the feature still. */
    public boolean desktopLocked(LauncherFeature feature) {
        return isDesktopLocked();
    }

    public boolean isWorkspaceLoaded() {
        return workspace != null && workspace.isLoaded();
    }

    public boolean isInState(LauncherState state) {
        return stateManager.currentState == state;
    }

    /** Moves the wallpaper with the pages. */
    public void updateScrollProgress(float progress) {
        IBinder token = getWindow().getDecorView().getWindowToken();
        if (token != null) {
            WallpaperManager.getInstance(this).setWallpaperOffsets(token, progress, 0.5f);
        }
    }

    /** The theme for the wallpaper's colours, applied before the layout is made. */
    public abstract int getThemeRes(WallpaperColorInfo wallpaperColorInfo);

    /** Starts the item's activity, with the animation options of a four-argument call if one led here. */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        Bundle options = launchOptions;
        launchOptions = null;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Starts the item's activity with the given animation options, through the three-argument form
     * that subclasses override (the app lock among them), which may start it later.
     */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item, Bundle options) {
        launchOptions = options;
        return startActivitySafely(v, intent, item);
    }

    /** Whether an overlay (the feed on the left) may show now. */
    public abstract boolean canShowOverlay();

    public abstract boolean isWallpaperDimmed();

    public abstract void setWallpaperDimmed(boolean wallpaperDimmed);

    public abstract String getAppLaunchAnimation();

    public abstract boolean isSesameLongpressEnabled();

    /** Called by the workspace as it scrolls. */
    public abstract void onScrollChanged(float xOffset, float yOffset);

    public abstract boolean isPromoDialogShowing();

    public abstract void showPromoDialog();

    public abstract void pickImage(ProjektLauncher.OnImagePickedListener onImagePickedListener);

    /** Called when the system reports a new wallpaper. */
    public abstract void onWallpaperChanged();

    /** Runs callback once the target may open: at once, or after the lock prompt. */
    public abstract void launchWithLock(ComponentName target, Runnable callback);
}
