package com.android.launcher3;

import android.content.ComponentName;

/** An item standing for a component, such as a widget. */
public class ComponentItemInfo extends ItemInfo {
    public ComponentName componentName;
}
