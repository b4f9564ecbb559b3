package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.HashMap;

/** The icons of the launcher's apps, by component and user; icon-pack icons win. */
public class IconCache {
    private final Context context;
    private final IconsHandler iconsHandler;
    private final HashMap<String, Drawable> icons = new HashMap<>();
    private int version;

    public IconCache(Context context, IconsHandler iconsHandler) {
        this.context = context;
        this.iconsHandler = iconsHandler;
    }

    /** Loads the icons of every launcher activity of the package for that user. */
    public synchronized void updateIconsForPkg(String packageName, UserHandle user) {
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        for (LauncherActivityInfo info : launcherApps.getActivityList(packageName, user)) {
            ComponentName component = info.getComponentName();
            Drawable icon = iconsHandler.cache.get(component.flattenToString());
            icons.put(key(component, user), icon != null ? icon : info.getIcon(0));
        }
    }

    /** The activity's icon at full size: the icon pack's, else the app's own. */
    public Drawable getFullResIcon(LauncherActivityInfo info) {
        Drawable icon = iconsHandler.cache.get(info.getComponentName().flattenToString());
        return icon != null ? icon : info.getIcon(0);
    }

    public static Bitmap createBitmap(Drawable icon) {
        return BitmapUtils.toBitmap(icon);
    }

    /** A new version drops every icon, so they are loaded again. */
    public synchronized void setVersion(int version) {
        if (this.version != version) {
            icons.clear();
        }
        this.version = version;
    }

    public synchronized void clear() {
        icons.clear();
    }

    private static String key(ComponentName component, UserHandle user) {
        return component.flattenToString() + "#" + user.hashCode();
    }
}
