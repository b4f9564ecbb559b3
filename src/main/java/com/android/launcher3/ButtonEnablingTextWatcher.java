/*
 * Keeps a dialog's positive button enabled only while the watched text is non-empty. The two
 * earlier callbacks do nothing, and the check runs in afterTextChanged once each edit has been
 * applied.
 */
package com.android.launcher3;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public final class ButtonEnablingTextWatcher implements TextWatcher {
    public final AlertDialog dialog;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public ButtonEnablingTextWatcher(AlertDialog nameDialog) {
        this.dialog = nameDialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Checks.checkNotNullExpressionValue(button, "dialog.getButton(AlertDialog.BUTTON_POSITIVE)");
        // A null Editable counts as empty, so null or zero-length text disables the button and a
        // one-character name enables it.
        button.setEnabled(!(editable == null || editable.length() == 0));
    }
}
