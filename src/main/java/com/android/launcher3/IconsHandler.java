package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import projekt.launcher.App;

/**
 * The installed icon packs, the chosen one (pref_icon_pack), and the icons taken from it, by
 * flattened component.
 */
public class IconsHandler {
    /** The intents by which icon packs make themselves known. */
    private static final String[] ICON_PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.novalauncher.THEME"};

    /** An installed icon pack. */
    public static final class IconPackInfo {
        public final CharSequence label;
        public final Drawable icon;
        public final String packageName;

        public IconPackInfo(CharSequence label, Drawable icon, String packageName) {
            this.label = label;
            this.icon = icon;
            this.packageName = packageName;
        }
    }

    private final Context context;
    public final Map<String, Drawable> cache = new ConcurrentHashMap<>();
    /** The installed icon packs by package, as loadIconPacks found them. */
    public final Map<String, IconPackInfo> iconPacks = new HashMap<>();

    public IconsHandler(Context context) {
        this.context = context;
    }

    /** The chosen icon pack, as stored; empty for the system icons. */
    public String getSelectedPackage() {
        return App.Companion.getPreferences().prefs.getString("pref_icon_pack", "");
    }

    public void loadIconPacks() {
        PackageManager pm = context.getPackageManager();
        iconPacks.clear();
        for (String action : ICON_PACK_ACTIONS) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
                String packageName = info.activityInfo.packageName;
                iconPacks.put(packageName, new IconPackInfo(info.loadLabel(pm), info.loadIcon(pm), packageName));
            }
        }
    }

    /** Takes up the chosen icon pack again; clear drops the icons loaded before. */
    public void reload(Map<String, Drawable> cache, boolean clear) {
        if (clear) {
            cache.clear();
        }
        String selectedPackage = getSelectedPackage();
        if (!selectedPackage.isEmpty()) {
            IconPackManager manager = IconPackManager.getInstance(context);
            manager.setIconPack(selectedPackage);
            manager.setPackageLoaded(selectedPackage, true);
            for (LauncherActivityInfo info : DeviceState.getActivityList(context)) {
                manager.addComponent(info.getComponentName());
            }
        }
    }

    /** Takes up the icon shape and pack again, and lays the running launcher out with the new icons. */
    public void refreshIcons() {
        IconShapeOverride.apply(context);
        reload(cache, true);
        LauncherAppState app = LauncherAppState.getInstance(context);
        app.getIconCache().clear();
        if (app.launcher != null) {
            app.getModel().forceReload(-1);
        }
    }

    /** Drops the icons of one package, or of all when packageName is null, keeping the chosen pack's. */
    public static void clearCache(String packageName) {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app == null) {
            return;
        }
        if (packageName == null) {
            app.getIconsHandler().reload(app.getIconsHandler().cache, true);
        } else {
            app.getIconsHandler().cache.keySet().removeIf(key -> key.startsWith(packageName + "/"));
        }
        app.getIconCache().clear();
    }

    /** Reloads the icon pack, then runs onReloaded. */
    public static void reloadAll(Context context, String packageName, Runnable onReloaded, boolean clear) {
        IconsHandler handler = LauncherAppState.getInstance(context).getIconsHandler();
        if (packageName != null) {
            clearCache(packageName);
        }
        handler.reload(handler.cache, clear);
        onReloaded.run();
    }
}
