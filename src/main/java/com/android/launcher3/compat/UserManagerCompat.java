package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/** The user profiles of this device (the owner and a work profile, if any). */
public class UserManagerCompat {
    private final UserManager userManager;

    private UserManagerCompat(Context context) {
        userManager = context.getSystemService(UserManager.class);
    }

    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context);
    }

    public List<UserHandle> getUserProfiles() {
        return userManager.getUserProfiles();
    }
}
