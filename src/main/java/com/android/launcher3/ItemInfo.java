package com.android.launcher3;

import android.content.ComponentName;
import android.os.Process;
import android.os.UserHandle;

/** An item on the home screen or in the drawer. */
public class ItemInfo {
    /** The activity the item opens, or null. */
    private transient ComponentName targetComponent;
    /** The profile the item belongs to. */
    public transient UserHandle user = Process.myUserHandle();
    /** The id of the container holding the item: the desktop, the dock or a folder. */
    public int container;

    public ComponentName getTargetComponent() {
        return targetComponent;
    }

    public void setTargetComponent(ComponentName targetComponent) {
        this.targetComponent = targetComponent;
    }
}
