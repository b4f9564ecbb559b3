/*
 * Matches an item only when its component is in the given set and its user equals the given user.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.HashSet;

/**
 * Filter supporting only exact component and user matches.
 */
public final class UserComponentFilter extends ComponentItemFilter {
    public final HashSet<ComponentName> components;
    public final UserHandle user;

    public UserComponentFilter(final HashSet<ComponentName> components, final UserHandle user) {
        this.components = components;
        this.user = user;
    }

    @Override
    public boolean matchesComponent(final ItemInfo item, final ComponentName comp) {
        // The set lookup runs first, so the user comparison is skipped for components outside the
        // set.
        return components.contains(comp) && item.user.equals(user);
    }
}
