/*
 * Describes one launchable activity for one user. The constructor takes the activity's label as
 * the title and sets the activity's component as the target. It builds an explicit main/launcher
 * intent for that component. The icon stays null until it is loaded.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.os.UserHandle;

/** A launchable app of one user. */
public class AppLauncherItem extends ItemInfo {
    public final LauncherActivityInfo activityInfo;
    public CharSequence title;
    /** The icon, once loaded. */
    public Bitmap iconBitmap;
    /** Opens the app. */
    public final Intent newIntent;

    public AppLauncherItem(Context context, LauncherActivityInfo activityInfo, UserHandle user) {
        this.activityInfo = activityInfo;
        // user comes from ItemInfo and is set here from the argument.
        this.user = user;
        setTargetComponent(activityInfo.getComponentName());
        title = activityInfo.getLabel();
        // ACTION_MAIN with CATEGORY_LAUNCHER and an explicit component opens that exact activity.
        newIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(activityInfo.getComponentName());
    }
}
