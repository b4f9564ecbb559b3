/*
 * Tests an int key by whether GridOccupancy.INSTANCE.get returns a non-null value for it.
 */
package com.android.launcher3;

import java.util.function.IntPredicate;

public final class ItemPresenceChecker implements IntPredicate {

    public static final IntPredicate INSTANCE = new ItemPresenceChecker();

    @Override
    public final boolean test(int i) {
        return GridOccupancy.INSTANCE.get(i) != null;
    }
}
