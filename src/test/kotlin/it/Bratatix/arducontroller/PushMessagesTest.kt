/*
 * Hands messages to the messaging service in the intent form the Firebase library delivers, then
 * checks the notification that was posted and its content intent. When the app is in the
 * foreground, the tap leads straight to the store or the billing screen. When it is in the
 * background, the tap opens the splash, which routes on the "azione" extra. The notification
 * channel must exist first; the splash creates it.
 */
package it.Bratatix.arducontroller

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import org.robolectric.RuntimeEnvironment
import it.Bratatix.arducontroller.activity.ActivityBilling
import it.Bratatix.arducontroller.activity.ActivitySplash
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Push messages: a Firebase message becomes a notification; its "azione" leads to the store or billing. */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * System notification manager; its shadow lists what the service posted.
     */
    private val notifications = app.getSystemService(NotificationManager::class.java)!!

    /** Hands a notification message to the service as Firebase delivers it; returns what was posted. */
    private fun deliver(azione: String?): Notification {
        // The gcm.n.* extras make the intent a notification message with title "News" and body
        // "Open me"; "azione" travels as an ordinary data extra.
        val message = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "News").putExtra("gcm.n.body", "Open me")
        if (azione != null) message.putExtra("azione", azione)
        // Clearing first lets single() see only this delivery; it throws if zero or several
        // notifications were posted.
        notifications.cancelAll()
        // Firebase tags each notification with the clock, which stands still here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // handleIntent is the service's entry point for a received intent; the service then builds
        // and posts the notification.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).handleIntent(message)
        return shadowOf(notifications).allNotifications.single()
    }

    /**
     * Marks this process as cached importance, so the service treats the app as not in the
     * foreground.
     */
    private fun inBackground() {
        val process = ActivityManager.RunningAppProcessInfo().apply {
            pid = Process.myPid()
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    }

    @Test
    fun inForegroundTheAppsNotificationOpensTheStoreOrTheBillingPage() {
        // The splash creates the channel that the service posts on.
        Robolectric.buildActivity(ActivitySplash::class.java).setup()
        assertNotNull(notifications.getNotificationChannel("firebase_cm_channel_id"))

        val store = deliver("store")
        assertEquals("firebase_cm_channel_id", store.channelId)
        assertEquals("News", store.extras.getString(Notification.EXTRA_TITLE))
        // The "store" action gives a content intent with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(store.contentIntent).savedIntent.action)

        val billing = shadowOf(deliver("billing_page").contentIntent).savedIntent
        assertEquals(ActivityBilling::class.java.name, billing.component!!.className)

        // Without "azione" the notification has no content intent.
        assertNull(deliver(null).contentIntent)
    }

    @Test
    fun inBackgroundTheNotificationLeadsTheSplashToTheStoreTheBillingPageOrTheMainScreen() {
        inBackground()
        // Checks that, in the background, every tap targets the splash, whatever the action.
        fun tap(azione: String?): Intent {
            val opened = shadowOf(deliver(azione).contentIntent).savedIntent
            assertEquals(ActivitySplash::class.java.name, opened.component!!.className)
            return opened
        }

        val splash = Robolectric.buildActivity(ActivitySplash::class.java, tap("store")).setup().get()
        // The splash forwards to the store and finishes itself.
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).nextStartedActivity.action)
        assertTrue(splash.isFinishing)

        val toBilling = Robolectric.buildActivity(ActivitySplash::class.java, tap("billing_page")).setup().get()
        assertEquals(ActivityBilling::class.java.name, shadowOf(toBilling).nextStartedActivity.component!!.className)

        // No action: the normal start, which ends on the main screen.
        val end = StartApp.launch(tap(null))
        assertEquals(ActivityTabDispositivi::class.java, end.javaClass)
    }
}
