package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import projekt.launcher.App;

/** The chosen icon pack (pref_icon_pack) and the icons taken from it, by flattened component. */
public class IconsHandler {
    public final Map<String, Drawable> cache = new ConcurrentHashMap<>();
    /** The icon pack that the cache holds icons of; empty for the system icons. */
    public String iconPack = "";

    /** Takes up the chosen icon pack again; clear drops the icons loaded before. */
    public void reload(Map<String, Drawable> cache, boolean clear) {
        String chosen = App.Companion.getPreferences().prefs.getString("pref_icon_pack", "");
        if (clear || !chosen.equals(iconPack)) {
            cache.clear();
        }
        iconPack = chosen;
    }

    /** Drops the icons of one package, or of all when packageName is null. */
    public static void clearCache(String packageName) {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app == null) {
            return;
        }
        if (packageName == null) {
            app.getIconsHandler().cache.clear();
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
