package com.android.launcher3;

import android.content.DialogInterface;

import projekt.launcher.ConfirmDialogProvider;

/** The confirm dialog's OK: restarts the launcher so that the changes apply. */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final ConfirmDialogProvider provider;

    public ConfirmClickListener(ConfirmDialogProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        provider.getLauncher().recreate();
    }
}
