package listeners

import android.app.Activity
import android.content.DialogInterface

/**
 * Closes the activity when the dialog's button is pressed (the "no free pin" warning of the widget
 * setup screens).
 */
class DismissListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.finish()
    }
}
