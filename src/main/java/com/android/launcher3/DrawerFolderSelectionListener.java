/*
 * Rebuilds the drawer folder that a DrawerTabFragment is editing from the component names returned
 * in a result Bundle under "selected_items", then saves the tabs, reloads them and refreshes the
 * fragment's adapter. The fragment's currentFolder is the shared state: it must be set before the
 * result arrives, and onResult clears it at the end whether or not a folder was updated.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import projekt.launcher.fragments.layout.pages.DrawerTabFragment;
import projekt.launcher.providers.DrawerFolderInfo;

public final class DrawerFolderSelectionListener implements ResultListener {

    public final DrawerTabFragment fragment;

    public DrawerFolderSelectionListener(DrawerTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String str, Bundle bundle) {

        Checks.checkNotNullParameter(bundle, "result");
        DrawerFolderInfo drawerFolderInfo = fragment.currentFolder;
        if (drawerFolderInfo != null) {
            ArrayList parcelableArrayList = bundle.getParcelableArrayList("selected_items");
            Checks.checkNotNull(parcelableArrayList);

            Checks.checkNotNullExpressionValue(parcelableArrayList, "result.getParcelableArra\u2026"
                    + "me>(KEY_SELECTED_ITEMS)!!");

            DrawerTabFragment drawerTabFragment = fragment;
            // Clearing first makes the folder hold exactly the new selection, so components left
            // unselected are dropped instead of kept from before.
            drawerFolderInfo.contents.clear();
            List<LauncherActivityInfo> launcherActivityInfos = DeviceState.getActivityList(drawerTabFragment.requireContext());
            UserHandle myUserHandle = Process.myUserHandle();
            Checks.checkNotNullExpressionValue(launcherActivityInfos, "launcherActivityInfos");
            int size = launcherActivityInfos.size();
            // Add a shortcut for every installed activity whose component was selected.
            for (int i = 0; i < size; i++) {
                LauncherActivityInfo launcherActivityInfo = launcherActivityInfos.get(i);
                Checks.checkNotNullExpressionValue(launcherActivityInfo, "launcherActivityInfo");
                ComponentName componentName = launcherActivityInfo.getComponentName();
                // Matching compares flattened component strings, so shortcuts follow the installed
                // activity list's order, not the selection order; a component listed twice in the
                // selection gets two shortcuts.
                Iterator<ComponentName> it = parcelableArrayList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        ComponentName selected = it.next();
                        if (componentName != null && Checks.areEqual(componentName.flattenToString(), selected.flattenToString())) {
                            AppLauncherItem appLauncherItem = new AppLauncherItem(drawerTabFragment.requireContext(), launcherActivityInfo, myUserHandle);
                            appLauncherItem.title = launcherActivityInfo.getLabel();
                            ShortcutInfo shortcutInfo = new ShortcutInfo(appLauncherItem);
                            shortcutInfo.componentName = componentName.flattenToShortString();
                            shortcutInfo.isDrawerFolder = true;
                            drawerFolderInfo.add(shortcutInfo, false);
                        }
                    } else {
                        break;
                    }
                }
            }
            // Saving comes before loadTabs so that the reload reads back the rebuilt folder.
            drawerTabFragment.saveDrawerTabs(drawerFolderInfo);
            // The list reloaded as the view came back holds an older copy of this tab; reload it
            // so that the next save keeps the selection.
            drawerTabFragment.loadTabs();
            drawerTabFragment.getAdapter().notifyDataSetChanged();
        }
        // Reset in every case, so a later result is never applied to a folder from an earlier
        // edit.
        fragment.currentFolder = null;
    }
}
