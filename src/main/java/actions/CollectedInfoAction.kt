package actions

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.device.ClickActionListener
import app.device.InfoCallback
import app.device.ThemeResolver
import app.info.ActivityDataHolder
import app.info.AppData
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.lannono.arducontroller.huawei.R

/**
 * Opens the debug command line once the app data is collected. [type] tells who asked: 0 the
 * "command line" row (app.callbacks.DrawerCallback), 2 the "kbisdi" extra of the settings screen.
 * The typed command is run by ClickActionListener type 4.
 */
class CollectedInfoAction(
    private val activity: ActivityImpostazioni,
    private val themeResolver: ThemeResolver,
    val type: Int
) : InfoCallback {

    override fun onInfoCollected(appData: AppData) {
        if (activity.isFinishing) return
        val holder = ActivityDataHolder(activity, appData)
        holder.selectedIndex = themeResolver.themeStyle
        val editText = EditText(activity)
        editText.setSingleLine()
        AlertDialog.Builder(activity)
            .setTitle(R.string.command_line)
            .setView(editText)
            .setPositiveButton(android.R.string.ok, ClickActionListener(holder, editText, 4))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
