package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import projekt.launcher.App;

/**
 * Puts an icon pack's icons into the icons handler's cache. A pack maps components to its
 * drawables in res/xml/appfilter.xml: {@code <item component="ComponentInfo{pkg/cls}" drawable="name"/>}.
 */
public class IconPackManager {
    private static IconPackManager instance;

    private final Context context;
    private String iconPack = "";
    /** The loaded packs' drawable names by flattened component. */
    private final Map<String, String> appFilter = new HashMap<>();
    private final Set<String> loadedPackages = new HashSet<>();
    /** The components registered since the last invalidate. */
    public final Set<ComponentName> components = new HashSet<>();

    private IconPackManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IconPackManager getInstance(Context context) {
        if (instance == null) {
            instance = new IconPackManager(context);
        }
        return instance;
    }

    /** Replaces the shared manager; null makes the next getInstance start afresh. */
    public static synchronized void setInstance(IconPackManager manager) {
        instance = manager;
    }

    /** Chooses the pack (empty for the system icons) and stores the choice. */
    public void setIconPack(String packageName) {
        iconPack = packageName;
        App.Companion.getPreferences().prefs.edit().putString("pref_icon_pack", packageName).apply();
    }

    /** Drops everything loaded, and the icons taken from it. */
    public synchronized void invalidate() {
        appFilter.clear();
        loadedPackages.clear();
        components.clear();
        LauncherAppState.getInstance(context).getIconsHandler().cache.clear();
    }

    /** Reads the pack's component map once it counts as loaded. */
    public synchronized void setPackageLoaded(String packageName, boolean loaded) {
        if (!loaded) {
            loadedPackages.remove(packageName);
        } else if (!packageName.isEmpty() && loadedPackages.add(packageName)) {
            readAppFilter(packageName);
        }
    }

    /** Registers a component, and caches its icon from the chosen pack if the pack has one. */
    public synchronized void addComponent(ComponentName component) {
        components.add(component);
        String drawableName = appFilter.get(component.flattenToString());
        if (drawableName == null) {
            return;
        }
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(iconPack);
            int id = res.getIdentifier(drawableName, "drawable", iconPack);
            if (id != 0) {
                Drawable icon = res.getDrawable(id, null);
                LauncherAppState.getInstance(context).getIconsHandler().cache.put(component.flattenToString(), icon);
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            // The pack went away or lacks the drawable: the system icon stays.
        }
    }

    private void readAppFilter(String packageName) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier("appfilter", "xml", packageName);
            if (id == 0) {
                return;
            }
            XmlResourceParser parser = res.getXml(id);
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "item".equals(parser.getName())) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null && component.startsWith("ComponentInfo{")) {
                        ComponentName cn = ComponentName.unflattenFromString(
                                component.substring(14, component.length() - 1));
                        if (cn != null) {
                            appFilter.put(cn.flattenToString(), drawable);
                        }
                    }
                }
            }
            parser.close();
        } catch (PackageManager.NameNotFoundException | org.xmlpull.v1.XmlPullParserException
                | java.io.IOException e) {
            // No readable component map: the pack gives no icons.
        }
    }
}
