package it.lannono.firebaseutilsx

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import it.Bratatix.arducontroller.activity.ActivityBilling
import it.lannono.arducontroller.huawei.R
import store.StoreManager

/**
 * Suppresses the lint warning for not overriding onNewToken.
 */
@SuppressLint("MissingFirebaseInstanceTokenRefresh")
abstract class GeneralFirebaseMessagingService : FirebaseMessagingService() {

    abstract fun createStoreManager(context: Context): StoreManager
    abstract fun openBillingPage()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Controllo le azioni da svolgere
        var action: String? = null
        // action stays null when the message has no data or no "azione" key.
        if (remoteMessage.getData().isNotEmpty()) {
            val data = remoteMessage.getData()
            if (data.containsKey("azione")) {
                action = data["azione"]
            }
        }

        // Mostro la notifica
        if (remoteMessage.getNotification() != null) {
            // Only messages carrying a notification payload produce a notification. Data-only
            // messages end here with no visible effect.
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_status_bar)
                    .setContentTitle(remoteMessage.getNotification()!!.getTitle())
                    .setContentText(remoteMessage.getNotification()!!.getBody())
                    .setAutoCancel(true)
                    .setSound(soundUri)

            // Decido l'intent da eseguire al click della notifica
            var intent: Intent? = null
            // Matching ignores case. Any other action leaves intent null, and the notification
            // then opens nothing when tapped.
            if ("store".equals(action, ignoreCase = true)) {
                val storeManager = createStoreManager(this)
                val packageName = packageName
                intent = storeManager.buildStoreIntent(packageName)
            } else if ("billing_page".equals(action, ignoreCase = true)) {
                // Called when the message arrives, not when the user taps the notification.
                openBillingPage()
                intent = Intent(this, ActivityBilling::class.java)
            }
            if (intent != null) {
                // FLAG_IMMUTABLE exists only from API 23, so older versions use the plain flag.
                val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
                    // built this way.
                    PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                } else {
                    PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT)
                }
                notificationBuilder.setContentIntent(pendingIntent)
            }

            // Mostro la notifica
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // A fixed id makes each new message replace the previous notification instead of
            // stacking.
            notificationManager.notify(122, notificationBuilder.build())
        }
    }

    companion object {
        private const val CHANNEL_ID = "firebase_cm_channel_id"
        /**
         * On API 26 and above this must run before the first notification, or notifications on
         * CHANNEL_ID are not shown.
         */
        fun createNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                        CHANNEL_ID,
                        "Firebase Cloud Message",  // nome
                        NotificationManager.IMPORTANCE_HIGH
                )
                val notificationManager = context.getSystemService(NotificationManager::class.java)
                // Repeat calls with the same id do not change the importance of an existing
                // channel.
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
