package receivers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Recreates the activity when power saving toggles, so its onCreate picks the theme again.
 * The kind is the only one its caller passes.
 */
class PowerSaveReceiver(private val activity: Activity, @Suppress("UNUSED_PARAMETER") kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.recreate()
    }
}
