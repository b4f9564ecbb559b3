/*
 * Colours the positive, negative and neutral buttons of a shown AlertDialog with the accent
 * colour.
 */
package com.android.launcher3

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** Gives a shown dialog's buttons the launcher's accent colour. */
object DialogColorTheme : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        val alertDialog = dialog as AlertDialog
        val color = LauncherThemeUtils.getAccentColor(alertDialog.context)
        for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL)) {
            // getButton gives null for a button the dialog lacks, and ?. then skips it.
            alertDialog.getButton(which)?.setTextColor(color)
        }
    }
}
