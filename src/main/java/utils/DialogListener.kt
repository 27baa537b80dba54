package utils

import android.content.DialogInterface

/**
 * Buttons of the developer options warning: kind 1 opens the developer options, kind 0 only
 * closes the dialog.
 */
class DialogListener(val check: DeveloperOptionsCheck, val kind: Int = 1) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 1) {
            check.openDeveloperOptions()
        }
        dialog.dismiss()
    }
}
