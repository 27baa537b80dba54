/*
 * Robolectric tests that drive the ad helper and the consent dialogs through the app's real
 * activities and check the results through the helper's fields, the dialogs shown, the activities
 * started and the stored preferences. Before each test, a new helper replaces the process-wide
 * one, with a 180000 ms cooldown. The same setup clears the consent flag and empties the request
 * options, so nothing carries over from an earlier test. After each test, the default locale is
 * restored, because the consent tests switch it to Italy or China to bring up their dialogs. Small
 * helpers build the main screen or a device screen, run the main looper until it is idle, and pick
 * ad or consent dialogs out of every dialog shown.
 */
package it.Bratatix.arducontroller

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import app.ads.AppPromo
import app.huawei.HuaweiAdsHelper
import app.huawei.HuaweiConsentManager
import app.device.Device
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.RequestOptions
import hms.PrivacyPolicySpan
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.Bratatix.arducontroller.activity.ActivityTabHome
import it.lannono.arducontroller.huawei.R
import it.lannono.firebaseutilsx.ActivityInternalInterstitial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket
import java.util.Locale

/** Ads and consent: Huawei interstitials with their cooldown, the house ad, Huawei and China consent. */
@RunWith(RobolectricTestRunner::class)
class AdsConsentTest {
    /**
     * The cast to MyApplication lets the setup put the new helper in as the application's ad
     * manager.
     */
    private val app = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * Read when the test instance is built, before any test changes it; restoreLocale puts it
     * back.
     */
    private val locale = Locale.getDefault()
    private lateinit var ads: HuaweiAdsHelper

    @Before
    fun freshAdState() {
        // The helper is a process-wide singleton that outlives each test's application: every test
        // gets a new one, set up as MyApplication sets it up.
        HuaweiAdsHelper.instance = null
        // 180000 ms is three minutes, far longer than any test runs, so a second device opening
        // always falls inside the cooldown unless a test shortens it.
        ads = HuaweiAdsHelper(app).also { it.cooldown.cooldownMillis = 180000L }
        HuaweiAdsHelper.instance = ads
        app.huaweiAdManager = ads
        // Cleared so that the consent decision is made again in each test rather than taken from
        // the previous one.
        HuaweiConsentManager.consentRequired = null
        // Empty options stop a non-personalized flag set in one test from being read in the next.
        HwAds.setRequestOptions(RequestOptions.Builder().build())
    }

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /**
     * Runs the tasks posted to the main looper, such as ad load callbacks and dialog click
     * handlers, so their effects are visible to the asserts that follow.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun mainScreen(): ActivityTabDispositivi {
        val screen = Robolectric.buildActivity(ActivityTabDispositivi::class.java).setup().get()
        idle()
        return screen
    }

    private fun openDevice(): ActivityTabHome {
        // Binding port 0 takes a free port, and use closes the socket at once, so the device
        // points at a port where nothing listens. The timeout of 1 keeps the failing connection
        // short.
        val port = ServerSocket(0).use { it.localPort }
        val device = Device(0, "Uno", "127.0.0.1").apply { this.port = port; timeout = 1 }
        // The device travels as its string form under the "dispositivo" extra, the form the device
        // screen reads.
        val intent = Intent(app, ActivityTabHome::class.java).putExtra("dispositivo", device.toString())
        val home = Robolectric.buildActivity(ActivityTabHome::class.java, intent).setup().get()
        idle()
        return home
    }

    /**
     * getShownDialogs also keeps dialogs that have been dismissed, so only those still showing and
     * titled "Interstitial ad" count as ads on screen.
     */
    private fun adDialogs() = ShadowDialog.getShownDialogs().filter(Dialog::isShowing)
        .filter { it is android.app.AlertDialog && shadowOf(it).title == "Interstitial ad" }

    /**
     * There is no isShowing filter here, so the count includes closed consent dialogs. This lets a
     * later test prove that no new dialog was added.
     */
    private fun consentDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter {
        it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == app.getString(R.string.consenso_annunci_personalizzati)
    }

    /**
     * The most recent consent dialog must still be open before its buttons are clicked.
     */
    private fun consentDialog() = consentDialogs().last().also { assertTrue(it.isShowing) }

    @Test
    fun interstitialOnOpeningADeviceThenNotAgainWithinTheCooldown() {
        mainScreen()
        // No consent is needed outside the EEA: the main screen requests the interstitial at once.
        assertEquals("YOUR_HUAWEI_INTERSTITIAL_ID", ads.adUnitId)
        assertTrue(ads.interstitialAd!!.isLoaded)

        openDevice()
        val shown = adDialogs()
        assertEquals(1, shown.size)
        // Showing the ad starts the cooldown, so it is not yet elapsed.
        assertFalse(ads.cooldown.isElapsed())
        // Closing the ad loads the next one.
        shown[0].dismiss()
        idle()
        assertTrue(ads.interstitialAd!!.isLoaded)

        // This is still within the three-minute cooldown, so opening a device shows no ad.
        openDevice()
        assertEquals(0, adDialogs().size)

        // A 30 ms cooldown followed by 60 ms of sleep makes the cooldown elapse, so the next
        // opening shows an ad again.
        ads.cooldown.cooldownMillis = 30
        Thread.sleep(60)
        openDevice()
        assertEquals(1, adDialogs().size)
    }

    @Test
    fun houseAdAfterThreeFailedLoads() {
        val screen = mainScreen()
        // With no loaded ad, each request with an empty unit id fails, and failedLoads climbs to
        // 3.
        ads.interstitialAd = null
        repeat(3) {
            ads.requestInterstitial(screen, "")
            idle()
        }
        assertEquals(3, ads.failedLoads)
        // After three failed loads, opening a device starts the house ad activity instead of
        // showing an interstitial.
        val home = openDevice()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ActivityInternalInterstitial::class.java.name, started.component!!.className)
        assertNotNull(started.getSerializableExtra("INTERNAL_INTERSTITIAL") as AppPromo)
        // Showing the house ad asks for a new interstitial (which fails in turn).
        assertEquals(4, ads.failedLoads)
        // The house ad starts the cooldown just as an interstitial does.
        assertFalse(ads.cooldown.isElapsed())
    }

    @Test
    fun houseAdCountdownEnablesCloseAndTheBannerOpensTheStore() {
        // The promo is built directly from its name, description, icon, banner and store package,
        // so the house ad screen can be tested on its own.
        val promo = AppPromo(R.string.app_raspcontroller, R.string.app_raspcontroller_descr,
            R.drawable.ic_launcher_raspcontroller, R.drawable.banner_raspcontroller, "org.appmaker.raspcontroller.huawei")
        val intent = Intent(app, ActivityInternalInterstitial::class.java).putExtra("INTERNAL_INTERSTITIAL", promo)
        val ad = Robolectric.buildActivity(ActivityInternalInterstitial::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.app_raspcontroller), ad.findViewById<TextView>(R.id.appname_textview).text)
        assertFalse(ad.closeButton.isEnabled)
        // Each countDown lowers the seconds and shows what is left on the disabled close button.
        // One more call at zero enables the button and shows its close label.
        while (ad.countdownSeconds > 0) {
            val left = ad.countdownSeconds
            ad.countDown()
            assertEquals(left.toString(), ad.closeButton.text)
            assertFalse(ad.closeButton.isEnabled)
        }
        ad.countDown()
        assertTrue(ad.closeButton.isEnabled)
        assertEquals(app.getString(R.string.chiudi), ad.closeButton.text)

        // Tapping the banner starts a view intent for the store and finishes the ad screen.
        ad.findViewById<android.view.View>(R.id.banner_imageview).performClick()
        val store = shadowOf(ad).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(ad.isFinishing)
    }

    @Test
    fun huaweiConsentIsAskedStoredAndReadBack() {
        // Under the Italian locale, the consent dialog opens and the ad unit id stays null until a
        // choice is made.
        Locale.setDefault(Locale.ITALY)
        val screen = mainScreen()
        assertNull(ads.adUnitId)
        // Refused on the options page, its switches left off.
        consentDialog().findViewById<Button>(R.id.gestisci_opzioni_button)!!.performClick()
        consentDialog().findViewById<Button>(R.id.conferma_scelte_button)!!.performClick()
        idle()
        // Refused: ads are requested, non-personalized.
        assertEquals(1, HwAds.getRequestOptions().nonPersonalizedAd)
        assertEquals("YOUR_HUAWEI_INTERSTITIAL_ID", ads.adUnitId)
        screen.finish()

        // The settings entry shows where consent applies, and asks again; consent given is stored.
        val settings = Robolectric.buildActivity(ActivityImpostazioni::class.java).setup().get()
        // The settings entry is shown because consent applies under this locale.
        assertTrue(settings.adConsentPreference.isShown)
        settings.adConsentPreference.performClick()
        idle()
        consentDialog().findViewById<Button>(R.id.consenti_button)!!.performClick()
        idle()
        settings.finish()

        // Read back on the next start: no question, the stored choice is applied.
        HwAds.setRequestOptions(RequestOptions.Builder().build())
        // The count before and after the new main screen must match, which shows that no consent
        // question was asked.
        val asked = consentDialogs().size
        mainScreen()
        assertEquals(asked, consentDialogs().size)
        assertEquals(0, HwAds.getRequestOptions().nonPersonalizedAd)
    }

    @Test
    fun chinaConsentAcceptedIsStoredAndLoadsAds() {
        // The Chinese locale brings up a different dialog, whose message carries exactly one
        // privacy policy span.
        Locale.setDefault(Locale.CHINA)
        mainScreen()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(R.id.message_textview)!!.text as Spanned
        assertEquals(1, message.getSpans(0, message.length, PrivacyPolicySpan::class.java).size)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Accepting stores true under "china_consent_accepted" and lets the ad unit id be set.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("china_consent_accepted", false))
        assertEquals("YOUR_HUAWEI_INTERSTITIAL_ID", ads.adUnitId)
    }

    @Test
    fun chinaConsentRefusedClosesTheAppWithoutAds() {
        // Refusing leaves the preference false, finishes the main screen, and never sets an ad
        // unit id.
        Locale.setDefault(Locale.CHINA)
        val screen = mainScreen()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("china_consent_accepted", false))
        assertTrue(screen.isFinishing)
        assertNull(ads.adUnitId)
    }
}
