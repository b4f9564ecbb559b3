/*
 * Collects the items whose component passes the subclass's matchesComponent test. Shortcuts are
 * tested by their target component, and ComponentItemInfo items by componentName. Folders are
 * flattened, so their matching shortcuts are added instead of the folder, and items of any other
 * type are dropped. Null components never reach the test, and the HashSet merges duplicates by the
 * items' equals and hashCode.
 */
package com.android.launcher3;

import android.content.ComponentName;

import java.util.HashSet;

public abstract class ItemFilter {

    public final HashSet<ItemInfo> filterMatchingItems(Iterable<ItemInfo> items) {
        HashSet<ItemInfo> filtered = new HashSet<>();
        for (ItemInfo item : items) {
            ItemInfo matched;
            if (item instanceof ShortcutInfo) {
                ShortcutInfo shortcut = (ShortcutInfo) item;
                matched = shortcut;
                ComponentName component = shortcut.getTargetComponent();
                if (component == null || !this.matchesComponent(matched, component)) {
                    continue;
                }
            } else if (item instanceof FolderInfo) {
                // Folders contribute their matching shortcuts, not themselves
                for (ShortcutInfo shortcut : ((FolderInfo) item).contents) {
                    ComponentName component = shortcut.getTargetComponent();
                    if (component != null && this.matchesComponent(shortcut, component)) {
                        filtered.add(shortcut);
                    }
                }
                continue;
            } else {
                if (!(item instanceof ComponentItemInfo)) {
                    continue;
                }

                ComponentItemInfo componentItem = (ComponentItemInfo) item;
                matched = componentItem;
                ComponentName component = componentItem.componentName;
                if (component == null || !this.matchesComponent(matched, component)) {
                    continue;
                }
            }

            filtered.add(matched);
        }
        return filtered;
    }

    /**
     * Called once per candidate, always with a non-null component; returning true keeps the item.
     */
    public abstract boolean matchesComponent(ItemInfo item, ComponentName component);
}
