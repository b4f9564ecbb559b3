package com.android.launcher3;

public final class ItemPresenceChecker implements ItemFilter {

    public static final ItemFilter INSTANCE = new ItemPresenceChecker();

    @Override
    public final boolean test(int i) {
        // Accepts an id only if GridOccupancy holds an entry for it.
        return GridOccupancy.INSTANCE.get(i) != null;
    }
}
