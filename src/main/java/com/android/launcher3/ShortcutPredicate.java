package com.android.launcher3;

/** Picks the shortcuts to highlight. */
public interface ShortcutPredicate {
    boolean test(ItemInfo info);
}
