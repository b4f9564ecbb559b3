/*
 * Reads the drawer's folder and tab lists back from the app preferences as JSON, through one Gson
 * made on first use; both loads share one path and differ only in key.
 */
package com.android.launcher3;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.providers.DrawerFolderInfo;

/** The drawer's folders and tabs, stored as JSON lists in drawer_folders and drawer_tabs. */
public final class DrawerUtils {
    private static Gson gson;

    private DrawerUtils() {
    }

    /** Makes the serializer the first time. */
    public static synchronized void init() {
        // init is synchronized, so concurrent first calls still build just one Gson.
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static Gson getSerializer() {
        init();
        return gson;
    }

    public static List<DrawerFolderInfo> loadFolders() {
        return load("drawer_folders");
    }

    public static List<DrawerFolderInfo> loadTabs() {
        return load("drawer_tabs");
    }

    private static List<DrawerFolderInfo> load(String key) {
        String json = App.Companion.getPreferences().prefs.getString(key, "");
        // A missing or empty preference, or JSON that parses to null, yields a new empty
        // ArrayList, so callers never get null; each call parses again and hands out its own list.
        List<DrawerFolderInfo> list = json == null || json.isEmpty() ? null
                : getSerializer().fromJson(json, new TypeToken<List<DrawerFolderInfo>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
