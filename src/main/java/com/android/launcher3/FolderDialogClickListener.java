/*
 * Handles any button press in a dialog of the drawer folder page by clearing the owning fragment's
 * renaming flag and then dismissing the dialog.
 */
package com.android.launcher3;

import android.content.DialogInterface;

import projekt.launcher.fragments.layout.pages.DrawerFolderFragment;

public final class FolderDialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * Reached through to its fragment, whose renaming flag onClick resets.
     */
    public final DrawerFolderFragment.FolderAdapter adapter;

    public FolderDialogClickListener(final DrawerFolderFragment.FolderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // Cleared before dismissing, whichever button was pressed, since the button index is
        // ignored.
        this.adapter.fragment.renaming = false;
        dialogInterface.dismiss();
    }
}
