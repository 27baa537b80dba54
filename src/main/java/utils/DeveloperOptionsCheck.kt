package utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings

/**
 * The warning about the "Don't keep activities" developer option: its context, and the way to
 * the developer options page.
 */
class DeveloperOptionsCheck(val context: Activity) {
    fun openDeveloperOptions() {
        try {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}
