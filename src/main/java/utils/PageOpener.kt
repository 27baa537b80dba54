/*
 * Builds a view intent from a URL string and starts whichever activity resolves it; when none
 * does, the exception is printed and the call returns normally.
 */
package utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a web page in the app that handles it. */
class PageOpener(val context: Context) {

    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // An application or service context can only start an activity in a new task, so the flag
        // is added there; an Activity context keeps the page in its own task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
