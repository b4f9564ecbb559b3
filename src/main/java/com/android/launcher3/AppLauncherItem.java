package com.android.launcher3;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

/** A launchable app of one user. */
public class AppLauncherItem extends ItemInfo {
    public final LauncherActivityInfo activityInfo;
    public CharSequence title;

    public AppLauncherItem(Context context, LauncherActivityInfo activityInfo, UserHandle user) {
        this.activityInfo = activityInfo;
        this.user = user;
        setTargetComponent(activityInfo.getComponentName());
    }
}
