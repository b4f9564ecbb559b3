/*
 * Builds an AppCompat alert dialog step by step. NameDialogBuilder makes one NameDialog up front,
 * and each setter changes that dialog at once and returns the builder for chaining. create() and
 * show() therefore hand out the same instance, and settings made after them still take effect. The
 * view, list and checkbox setters all replace the dialog's single content view, so the last of
 * them called wins.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.DialogInterface;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/** The launcher's dialog, made by NameDialogBuilder. */
public class NameDialog extends AlertDialog {
    protected NameDialog(Context context) {
        super(context);
    }

    /** Sets up a NameDialog; create() hands it out. */
    public static class NameDialogBuilder {
        /**
         * Made in the constructor and never replaced; it is public, so callers can reach the
         * dialog before create().
         */
        public final NameDialog dialog;

        public NameDialogBuilder(Context context) {
            dialog = new NameDialog(context);
        }

        public NameDialogBuilder setView(View view) {
            dialog.setView(view);
            return this;
        }

        public NameDialogBuilder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public NameDialogBuilder setMessage(int messageId) {
            dialog.setMessage(dialog.getContext().getText(messageId));
            return this;
        }

        /** The colours that the dialog takes when it shows. */
        public NameDialogBuilder setTheme(DialogInterface.OnShowListener theme) {
            dialog.setOnShowListener(theme);
            return this;
        }

        public NameDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_POSITIVE, textId, listener);
        }

        public NameDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, textId, listener);
        }

        public NameDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_NEUTRAL, textId, listener);
        }

        private NameDialogBuilder setButton(int which, int textId, DialogInterface.OnClickListener listener) {
            // which is one of the DialogInterface BUTTON constants. The text id is resolved
            // through the dialog's context before the button is set.
            dialog.setButton(which, dialog.getContext().getText(textId), listener);
            return this;
        }

        /** Shows the adapter's rows as a list; a tap runs the listener and closes the dialog. */
        public NameDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            ListView list = new ListView(dialog.getContext());
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, view, position, id) -> {
                // The tapped row's position is passed as the which argument, and the dialog closes
                // after the listener returns.
                listener.onClick(dialog, position);
                dialog.dismiss();
            });
            dialog.setView(list);
            return this;
        }

        /** Shows the items with checkboxes; each tap updates checked and runs the listener. */
        public NameDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checked,
                DialogInterface.OnMultiChoiceClickListener listener) {
            ListView list = new ListView(dialog.getContext());
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setAdapter(new ArrayAdapter<>(dialog.getContext(),
                    android.R.layout.simple_list_item_multiple_choice, items));
            // Checked states go into the list once, by position, before any tap.
            for (int i = 0; i < checked.length; i++) {
                list.setItemChecked(i, checked[i]);
            }
            list.setOnItemClickListener((parent, view, position, id) -> {
                // ListView has already toggled the row when this runs, so its state is written
                // back into the caller's array. For example, with checked {true, false}, tapping
                // row 1 makes it {true, true} and the listener gets (dialog, 1, true).
                checked[position] = list.isItemChecked(position);
                listener.onClick(dialog, position, checked[position]);
            });
            dialog.setView(list);
            return this;
        }

        public NameDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public NameDialog create() {
            return dialog;
        }

        public NameDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
