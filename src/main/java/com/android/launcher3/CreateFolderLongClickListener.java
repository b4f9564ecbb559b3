/*
 * Handles a long press on a drawer tab by opening a name dialog that replaces the tab at a fixed
 * position with a named folder. The fragment's isDirty flag is raised when the dialog opens and
 * cleared when either button is pressed. On OK, a new folder takes the old entry's contents,
 * position and tab id. It is appended to the fragment's tab list and saved, then the old entry is
 * removed, and the list is saved again and reloaded. The OK button starts disabled, and a
 * ButtonEnablingTextWatcher enables it once the name field has text.
 */
package com.android.launcher3;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import projekt.launcher.R;
import projekt.launcher.fragments.layout.pages.DrawerTabFragment;
import projekt.launcher.providers.DrawerFolderInfo;

public final class CreateFolderLongClickListener implements View.OnLongClickListener {
    public final DrawerTabFragment.DrawerTabAdapter adapter;
    /**
     * Index into the fragment's tabs list of the entry this listener replaces, fixed at
     * construction.
     */
    public final int position;

    @Override
    public boolean onLongClick(final View v) {
        DrawerTabFragment drawerTabFragment = this.adapter.fragment;
        drawerTabFragment.isDirty = true;

        final CreateNewFolderDialogBinding binding = CreateNewFolderDialogBinding.inflate(drawerTabFragment.getLayoutInflater(), null, false);
        Checks.checkNotNullExpressionValue(binding, "CreateNewFolderDialogBin\u2026outInflater, null, false)");
        NameDialog.NameDialogBuilder builder = new NameDialog.NameDialogBuilder(this.adapter.fragment.getContext());
        builder.setView(binding.root);
        builder.setTitle(R.string.pd);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                Checks.checkParameterIsNotNull(dialogInterface, "dialogInterface");
                // The new folder is appended at the end of the list, so this index still points at
                // the original when it is removed below.
                DrawerFolderInfo original = CreateFolderLongClickListener.this.adapter.fragment.tabs.get(CreateFolderLongClickListener.this.position);
                final DrawerFolderInfo newFolder = new DrawerFolderInfo();
                EditText editText = binding.edit;
                Checks.checkNotNullExpressionValue(editText, "dialogBinding.edit");
                newFolder.setTitle(editText.getText().toString());
                newFolder.contents = original.contents;
                newFolder.position = original.position;
                newFolder.tabId = original.tabId;
                CreateFolderLongClickListener.this.adapter.fragment.tabs.add(newFolder);
                CreateFolderLongClickListener.this.adapter.fragment.saveDrawerTabs(newFolder);
                // Removal runs only for an index inside the list; with 3 tabs and position 2, the
                // append makes 4 and index 2, the original, is removed.
                if (CreateFolderLongClickListener.this.position < CreateFolderLongClickListener.this.adapter.fragment.tabs.size()) {
                    CreateFolderLongClickListener.this.adapter.fragment.tabs.remove(CreateFolderLongClickListener.this.position);
                    CreateFolderLongClickListener.this.adapter.notifyItemRemoved(CreateFolderLongClickListener.this.position);
                }
                // Saved a second time, with null, after the removal; the adapter and tabs are then
                // refreshed before the dirty flag is cleared.
                CreateFolderLongClickListener.this.adapter.fragment.saveDrawerTabs(null);
                CreateFolderLongClickListener.this.adapter.notifyDataSetChanged();
                CreateFolderLongClickListener.this.adapter.fragment.loadTabs();
                CreateFolderLongClickListener.this.adapter.fragment.isDirty = false;
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                Checks.checkParameterIsNotNull(dialogInterface, "dialogInterface");
                CreateFolderLongClickListener.this.adapter.fragment.isDirty = false;
                dialogInterface.dismiss();
            }
        });


        NameDialog dialog = builder.show();

        // The button is fetched after show(), since an AlertDialog creates its buttons when it is
        // shown.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Checks.checkNotNullExpressionValue(button, "dialog.getButton(AlertDialog.BUTTON_POSITIVE)");
        // Starts disabled because the name field is empty; the watcher added below re-enables it
        // as text is typed.
        button.setEnabled(false);
        EditText editText = binding.edit;
        Checks.checkNotNullExpressionValue(editText, "dialogBinding.edit");
        editText.addTextChangedListener(new ButtonEnablingTextWatcher(dialog));
        // Returning true consumes the long press.
        return true;
    }

    public CreateFolderLongClickListener(DrawerTabFragment.DrawerTabAdapter drawerTabAdapter, int i) {
        this.adapter = drawerTabAdapter;
        this.position = i;
    }
}
