/*
 * Keeps the Firebase Messaging subscription to the topic "free" matching the subscribe flag. A
 * "subscribed" boolean in the private "topic" preferences lets it skip calls that are already
 * done. TopicSubscriptionListener writes the result back after each call.
 */
package app.ads

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging

class TopicManager(context: Context, subscribe: Boolean) {

    val prefs = context.getSharedPreferences("topic", Context.MODE_PRIVATE)
    private val subscribe = subscribe

    fun updateSubscription() {
        // The default is false, so on the first run with subscribe set to true a subscription is
        // attempted.
        val subscribed = prefs.getBoolean("subscribed", false)

        if (subscribe) {
            if (subscribed) {
                Log.d("m", "Topic \"free\" già sottoscritto")
            } else {
                try {
                    // Mode 1 tells the listener to store true only when the subscription succeeds.
                    FirebaseMessaging.getInstance().subscribeToTopic("free").addOnCompleteListener(
                        TopicSubscriptionListener(this, 1)
                    )
                } catch (e: Exception) { e.printStackTrace() }
            }
        } else {
            if (subscribed) {
                try {
                    // Mode 0 tells the listener to store false only on success. If getInstance
                    // throws, the exception is caught here and the flag stays unchanged.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("free").addOnCompleteListener(
                        TopicSubscriptionListener(this, 0)
                    )
                } catch (e: Exception) { e.printStackTrace() }
            } else {
                Log.d("m", "Iscrizione al topic \"free\" già annullata")
            }
        }
    }

    companion object
}
