package com.android.launcher3;

import android.content.ComponentName;

/** An item on the home screen or in the drawer. */
public class ItemInfo {
    /** The activity the item opens, or null. */
    public ComponentName targetComponent;
}
