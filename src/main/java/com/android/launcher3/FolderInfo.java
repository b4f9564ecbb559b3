package com.android.launcher3;

import java.util.ArrayList;

/** A folder and the shortcuts in it. */
public class FolderInfo extends ItemInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();
}
