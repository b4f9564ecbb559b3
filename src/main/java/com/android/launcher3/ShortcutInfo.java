package com.android.launcher3;

import android.content.ComponentName;

/**
 * An app shortcut on the desktop, in the dock or in a drawer folder. Drawer folders store it as
 * JSON, keeping the component as its short flattened name.
 */
public class ShortcutInfo extends ItemInfo {
    public String title;
    /** The component's short flattened name, as drawer folders store it. */
    public String componentName;
    public boolean isDrawerFolder;

    public ShortcutInfo() {
    }

    public ShortcutInfo(AppLauncherItem app) {
        title = app.title == null ? null : app.title.toString();
        setTargetComponent(app.getTargetComponent());
        user = app.user;
    }

    @Override
    public ComponentName getTargetComponent() {
        ComponentName target = super.getTargetComponent();
        return target == null && componentName != null ? ComponentName.unflattenFromString(componentName) : target;
    }
}
