/*
 * Robolectric tests for the billing screen, the licence screen and the pro key screen, driven
 * through the Iap class's list of owned purchases and checked through toasts, started intents and
 * ProManager. Purchases are added as JSON strings before an activity is built, and the list is
 * cleared after each test. ProManager's private static instance is cleared by reflection before
 * each test, so it is rebuilt over the current application. In every test, the licence ends with
 * isPro false: a cancelled payment, an owned lifetime product, a restore with nothing owned, and
 * an owned subscription all leave it unpaid.
 */
package it.Bratatix.arducontroller

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.ProManager
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import it.Bratatix.arducontroller.activity.ActivityBilling
import it.Bratatix.arducontroller.activity.ActivityFaq
import it.Bratatix.arducontroller.activity.ActivityLicenza
import it.Bratatix.arducontroller.activity.ActivityProKey
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.lannono.arducontroller.huawei.R
import it.lannono.butils.SkuView
import it.lannono.materialpreferencesx.Preference
import it.lannono.materialpreferencesx.PreferenceScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Billing (Huawei IAP stand-in), the licence screen and the pro key screen: the licence stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class BillingLicenceTest {
    /**
     * These are getters, so every access reads the current application and, after the reset, a
     * ProManager built over it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val proManager get() = ProManager.getInstance(app)

    /**
     * JSON for an owned lifetime product, fed to Iap.addOwnedPurchase in the test that expects
     * ProManager to be called.
     */
    private val lifetime = """{"kind":1,"productId":"arducontroller.pro.lifetime","purchaseState":0}"""

    @Before
    fun freshProManager() {
        // ProManager is a singleton over the first context it saw; each test starts from this app.
        ProManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun emptyAccount() = Iap.clearOwnedPurchases()

    @Test
    fun billingScreenListsTheThreeProductsAndAPurchaseEndsUnpaid() {
        val activity = Robolectric.buildActivity(ActivityBilling::class.java).setup().get()
        // The cards are looked up in a fixed order: three months, one year, lifetime. The index 1
        // used below is therefore the one-year card.
        val cards = listOf(R.id.sku_trimestrale_view, R.id.sku_annuale_view, R.id.sku_lifetime_view).map { activity.findViewById<SkuView>(it) }
        assertTrue(cards.all { it.visibility == View.VISIBLE && it.isEnabled })
        assertEquals(listOf("3 months", "1 year", "Lifetime"),
            cards.map { it.findViewById<TextView>(R.id.nomesku_textview).text.toString() })

        // Tapping a card starts the pay intent for a result with request code 8965, and the card
        // stays disabled while that payment is pending.
        cards[1].findViewById<View>(R.id.relative_layout).performClick()
        val pay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(IapClient.ACTION_PAY, pay.intent.action)
        assertEquals(8965, pay.requestCode)
        assertFalse(cards[1].isEnabled)

        // The payment screen comes back without a payment.
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_CANCELED, Intent().putExtra("returnCode", 60000))
        assertEquals(app.getString(R.string.butils_acquisto_annullato), ShadowToast.getTextOfLatestToast())
        // Only the payment screen was started: ProManager did not reopen the main screen as PRO.
        assertEquals(listOf(IapClient.ACTION_PAY), generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList())
        assertFalse(proManager.isPro)
    }

    @Test
    fun aPurchaseSetOnTheStandInCannotPassTheHiddenCheck() {
        // The purchase is owned before setup, so the billing screen finds it when it starts.
        Iap.addOwnedPurchase(lifetime)
        val activity = Robolectric.buildActivity(ActivityBilling::class.java).setup().get()

        // The owned lifetime licence is handed to ProManager, which reopens the main screen ...
        assertEquals(app.getString(R.string.butils_aggiornamento_pro_eseguito), ShadowToast.getTextOfLatestToast())
        assertEquals(ActivityTabDispositivi::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // isPro is read between the two licenseType reads, and the test expects the value to
        // change from 7954 to 1579 across that read.
        assertEquals(7954, proManager.licenseType)
        // ... yet the hidden native check fails: no PRO, and the state drops to 1579.
        assertFalse(proManager.isPro)
        assertEquals(1579, proManager.licenseType)
    }

    @Test
    fun licenceScreenShowsTheStateAndRestoreWithNothingOwnedSaysSo() {
        val activity = Robolectric.buildActivity(ActivityLicenza::class.java).setup().get()
        // The texts of every view in the window are gathered, so the asserts need not know which
        // view holds each string.
        val texts = StartApp.texts(activity.window.decorView)
        assertTrue(texts.contains(app.getString(R.string.licenza_versione_free)))
        assertTrue(texts.contains(app.getString(R.string.licenza_nessun_piano)))

        // With nothing owned, restore shows the cannot-verify toast and leaves the restore
        // description in place.
        activity.preferenceRipristinoSottoscrizioni.performClick()
        assertEquals(app.getString(R.string.butils_impossibile_verificare_acquisti), ShadowToast.getTextOfLatestToast())
        assertTrue(StartApp.texts(activity.window.decorView).contains(app.getString(R.string.butils_ripristina_sottoscrizione_descrizione)))
        assertFalse(proManager.isPro)
    }

    @Test
    fun licenceScreenListsAnOwnedSubscriptionWithItsExpiry() {
        // The first subscription is valid and expires one day ahead (86,400,000 ms). The second is
        // invalid and expired at 1 ms, so only the first should be listed.
        Iap.addOwnedPurchase("""{"kind":2,"productId":"arducontroller.pro.annual","subIsvalid":true,"expirationDate":${System.currentTimeMillis() + 86_400_000L}}""")
        Iap.addOwnedPurchase("""{"kind":2,"productId":"arducontroller.pro.3months","subIsvalid":false,"expirationDate":1}""")
        val activity = Robolectric.buildActivity(ActivityLicenza::class.java).setup().get()
        val plans = StartApp.texts(activity.window.decorView).filter { it.startsWith("arducontroller.pro.") }

        assertEquals(1, plans.size)
        // A plan line holds the product id, a newline, the localized expiry label and a space,
        // followed by the date.
        assertTrue(plans[0].startsWith("arducontroller.pro.annual\n" + app.getString(R.string.butils_scadenza) + " "))
        // Even with a valid subscription listed, the screen still reports the free version.
        assertTrue(StartApp.texts(activity.window.decorView).contains(app.getString(R.string.licenza_versione_free)))
    }

    @Test
    fun licenceButtonsOpenBillingStorePagesProKeyAndFaq() {
        val activity = Robolectric.buildActivity(ActivityLicenza::class.java).setup().get()
        // The rows sit in the second child of the preference screen's container. Only Preference
        // children are kept, so the indices below count rows and skip any other views.
        val screen = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as PreferenceScreen
        val purchases = screen.container.getChildAt(1) as ViewGroup
        val rows = (0 until purchases.childCount).map { purchases.getChildAt(it) }.filterIsInstance<Preference>()
        // Clicks one row and returns the intent it started.
        fun click(i: Int): Intent { rows[i].performClick(); return shadowOf(activity).nextStartedActivity }

        // Row 0 opens billing, row 1 and row 2 open store pages, row 5 opens the HMS subscriptions
        // page for this package, and row 6 opens the FAQ. Row 4 is not clicked.
        assertEquals(ActivityBilling::class.java.name, click(0).component!!.className)
        assertTrue(click(1).data.toString().startsWith("https://appgallery"))
        assertTrue(click(2).data.toString().startsWith("http://www.amazon.com/gp/mas/dl/android?p=" + app.getString(R.string.pkg_ak)))
        assertEquals("pay://com.huawei.hwid.external/subscriptions?package=" + app.packageName, click(5).data.toString())
        assertEquals(ActivityFaq::class.java.name, click(6).component!!.className)

        // Row 3 opens the pro key screen, whose download button starts a view intent.
        val proKeyIntent = click(3)
        assertEquals(ActivityProKey::class.java.name, proKeyIntent.component!!.className)
        val proKey = Robolectric.buildActivity(ActivityProKey::class.java, proKeyIntent).setup().get()
        proKey.findViewById<View>(R.id.button_scarica_pro_key).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(proKey).nextStartedActivity.action)
    }
}
