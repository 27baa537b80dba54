package it.lannono.firebaseutils

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import it.Bratatix.arducontroller.activity.ActivityBilling
import it.lannono.arducontroller.huawei.R
import store.StoreManager as AppStoreInstaller

/**
 * Classe che gestisce la ricezione dei messaggi Firebase e mostra le relative notifiche
 */
@SuppressLint("MissingFirebaseInstanceTokenRefresh")
abstract class GeneralFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Callback when a firebase message is received
     */
    final override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Stays null if the data payload lacks "azione".
        var azione: String? = null

        //Check if message contains a data payload
        if (remoteMessage.data.isNotEmpty()) {
            val mappa = remoteMessage.data
            if (mappa.containsKey("azione")) azione = mappa["azione"]
        }

        //Check if message contains a notification payload
        val notification = remoteMessage.notification
        // Data-only messages, with no notification payload, show nothing here.
        if (notification != null) {
            val notificationTitle = notification.title
            val notificationText = notification.body

            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // On Android 8.0 and later CHANNEL_ID must name an existing channel, or the
            // notification is dropped.
            val notifica = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_status_bar)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setAutoCancel(true)
                .setSound(uri)

            var intent: Intent? = null
            // Any other action value leaves intent null, so the notification opens nothing when
            // tapped.
            when {
                "store".equals(azione, ignoreCase = true) -> intent =
                    getStoreHelper(this).buildStoreIntent(packageName)

                "billing_page".equals(azione, ignoreCase = true) -> {
                    // openBillingPage runs as soon as the message arrives, before any tap; the
                    // intent only serves a later tap.
                    openBillingPage()
                    intent = Intent(
                        this,
                        ActivityBilling::class.java
                    )
                }
            }
            if (intent != null) {
                // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching
                // PendingIntent; FLAG_IMMUTABLE is required when targeting Android 12 or later.
                val pi = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                notifica.setContentIntent(pi)
            }

            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // With a fixed NOTIFICATION_ID each new message replaces the previous notification
            // instead of stacking.
            notificationManager.notify(NOTIFICATION_ID, notifica.build())
        }
    }

    abstract fun openBillingPage()
    abstract fun getStoreHelper(context: Context): AppStoreInstaller

    companion object {
        private const val CHANNEL_ID = "firebase_cm_channel_id"
        private const val NOTIFICATION_ID = 122
    }
}
