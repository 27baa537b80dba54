package dialogs

import android.app.Activity
import android.app.ProgressDialog

/** The tool's progress dialog, shown while a download, a file load or an upload runs. */
@Suppress("DEPRECATION")
class DialogFactory(activity: Activity) : ProgressDialog(activity) {

    companion object {
        /** An indeterminate progress dialog with [message], already shown. */
        @JvmStatic
        fun createProgressDialog(activity: Activity, message: String): DialogFactory {
            val dialog = DialogFactory(activity)
            dialog.setMessage(message)
            dialog.isIndeterminate = true
            dialog.setCancelable(false)
            dialog.show()
            return dialog
        }
    }
}
