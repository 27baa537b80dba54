/*
 * Completion listener for a topic change. Mode 0 means an unsubscribe and any other value means a
 * subscribe. It logs the outcome and stores the resulting "subscribed" flag in the manager's
 * preferences.
 */
package app.ads

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class TopicSubscriptionListener(private val manager: TopicManager, mode: Int): OnCompleteListener<Void> {
    private val mode = mode

    override fun onComplete(task: Task<Void>) {
        when (mode) {
            0 -> {
                if (task.isSuccessful) {
                    Log.d("m", "Iscrizione al topic \"free\" annullata")
                } else {
                    Log.d("m", "Annullamento sottoscrizione topic \"free\" non andata a buon fine")
                }
                // A failed unsubscribe leaves the flag true, so the next updateSubscription call
                // tries again.
                manager.prefs.edit().putBoolean("subscribed", !task.isSuccessful).apply()
            }
            else -> {
                if (task.isSuccessful) {
                    Log.d("m", "Topic \"free\" sottoscritto correttamente")
                } else {
                    Log.d("m", "Sottoscrizione topic \"free\" non andata a buon fine")
                }
                // A failed subscribe stores false, so the next updateSubscription call tries
                // again.
                manager.prefs.edit().putBoolean("subscribed", task.isSuccessful).apply()
            }
        }
    }
}
