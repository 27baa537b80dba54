package app.backup

import android.content.Context
import android.content.Intent
import android.os.Process
import java.io.File
import utils.DialogUtils

/**
 * Restarts the app from its launcher screen in a new process, so nothing keeps the preferences or
 * data that were just wiped or restored.
 */
open class AppResetHelper(val context: Context) {

    fun restartApp() {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launch?.component != null)
            context.startActivity(Intent.makeRestartActivityTask(launch.component))
        Process.killProcess(Process.myPid())
    }

    companion object {
        /** Deletes a file, or a folder with everything inside it. */
        @JvmStatic
        fun deleteRecursively(file: File): Boolean = DialogUtils.deleteRecursively(file)
    }
}
