package subscriptions

import android.content.Context
import app.ads.TopicManager

/**
 * The start screen's name for TopicManager: subscribes to the "free" topic when subscribe is
 * true, and leaves it otherwise.
 */
class SubscriptionChecker(context: Context, subscribe: Boolean) {
    private val topicManager = TopicManager(context, subscribe)

    fun aggiornaSubscription() = topicManager.updateSubscription()
}
