package com.android.launcher3;

/** An app shortcut on the desktop, in the dock or in a folder. */
public class ShortcutInfo extends ItemInfo {
}
