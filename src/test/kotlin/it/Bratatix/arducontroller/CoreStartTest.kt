/*
 * Robolectric tests of the app's start: the splash screen routes to the devices screen, runs the
 * licence check, and handles actions passed by notifications. The main screen's tabs, drawer, menu
 * and startup dialogs are then checked. Most tests go through StartApp.launch and set preferences
 * beforehand to pick the default tab or the startup dialog to expect. The splash tests build
 * ActivitySplash directly and either feed it a result for the request it made or answer the dialog
 * it shows. A last test checks the language table lookups and the localized context built from the
 * "language" preference.
 */
package it.Bratatix.arducontroller

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.device.ProManager
import app.listeners.NavigationItemHandler
import com.google.android.material.tabs.TabLayout
import it.Bratatix.arducontroller.activity.ActivityBilling
import it.Bratatix.arducontroller.activity.ActivityFaq
import it.Bratatix.arducontroller.activity.ActivitySchemi
import it.Bratatix.arducontroller.activity.ActivitySplash
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.Bratatix.arducontroller.activity.FragmentDispositiviBluetooth
import it.Bratatix.arducontroller.activity.FragmentDispositiviRete
import it.Bratatix.arducontroller.utils.Lingue
import it.lannono.arducontroller.huawei.R
import locale.FaqLocaleResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** The start: launcher splash, licence check, main screen with its tabs, drawer and startup dialogs. */
@RunWith(RobolectricTestRunner::class)
class CoreStartTest {
    /**
     * These are getters, so each test reads the current application and its default preferences.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the most recent dialog still showing, cast to the AppCompat AlertDialog type, or
     * null when none is open.
     */
    private fun shownDialog(): AlertDialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } as AlertDialog?

    private fun dialogTexts(): List<String> =
        shownDialog()?.let { StartApp.texts(it.window!!.decorView) } ?: emptyList()

    @Test
    fun launcherEndsOnDevicesScreenUnpaid() {
        val activity = StartApp.launch()

        assertTrue(activity is ActivityTabDispositivi)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // The two tabs are Network and Bluetooth, and the Network tab is selected by default.
        assertEquals(listOf("Network", "Bluetooth"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)
        assertTrue((activity as ActivityTabDispositivi).supportFragmentManager.findFragmentById(R.id.container) is FragmentDispositiviRete)
        // First run: the first-configuration help is shown.
        assertTrue(dialogTexts().contains(app.getString(R.string.domanda_configurazione)))
        // No purchase and no pro-key app: the licence stays unpaid, and the drawer offers to remove ads.
        assertFalse(ProManager.getInstance(app).isPro)
        assertTrue(activity.navigationView.menu.findItem(R.id.rimuovi_annunci).isVisible)
    }

    @Test
    fun defaultTabPreferenceSelectsBluetooth() {
        // The value "bt" makes the devices screen open on the second tab, the Bluetooth list.
        prefs.edit().putString("dispositivo_predefinito", "bt").commit()
        val activity = StartApp.launch() as ActivityTabDispositivi

        assertEquals(1, activity.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is FragmentDispositiviBluetooth)
    }

    @Test
    fun startupDialogsShowOneAtATime() {
        StartApp.launch()
        // "Don't show again" on the first-configuration help.
        shownDialog()!!.findViewById<CheckBox>(R.id.checkBox)!!.performClick()
        shownDialog()!!.dismiss()
        // The preference defaults to true, so reading false proves that the checkbox choice was
        // saved.
        assertFalse(prefs.getBoolean("mostra_messaggio_prima_config", true))

        // A new version with the changelog setting on: the changelog comes instead.
        prefs.edit().putString("changelog_last_version", "0.9").commit()
        StartApp.launch()
        assertTrue(dialogTexts().contains(app.getString(R.string.changelog_title)))
        shownDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("1.0", prefs.getString("changelog_last_version", null))

        // Same version, enough launches and days: the rating prompt (no Play Store: the classic dialog).
        app.getSharedPreferences("appirater_prefs", Activity.MODE_PRIVATE).edit()
            .putInt("versioncode", 1).putLong("launch_count", 10).putLong("date_firstlaunch", 1L).commit()
        // Reset drops the dialogs shown so far, so the latest dialog after this launch is the
        // rating prompt. A first-launch time of 1 ms after the epoch and 10 launches meet the
        // prompt's thresholds.
        ShadowDialog.reset()
        StartApp.launch()
        val rateDialog = ShadowDialog.getLatestDialog()
        assertTrue(StartApp.texts(rateDialog.window!!.decorView)
            .contains(app.getString(R.string.rate_message, app.getString(R.string.app_name))))
    }

    @Test
    fun drawerAndMenuOpenScreens() {
        val activity = StartApp.launch() as ActivityTabDispositivi
        // This runs the FAQ drawer item through the navigation view's own handler.
        activity.navigationView.menu.performIdentifierAction(R.id.faq, 0)
        assertEquals(ActivityFaq::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.schemi))
        assertEquals(ActivitySchemi::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The home item opens the drawer and leaves it open.
        NavigationItemHandler(activity).onNavigationItemSelected(RoboMenuItem(android.R.id.home))
        // The drawer slides in with an animation driven by the real clock. Fifty steps of 20 ms
        // each, about one second, with a computeScroll at each step, let it finish before the
        // check.
        repeat(50) { SystemClock.sleep(20); activity.drawerLayout.computeScroll() }
        idle()
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.navigationView))
    }

    @Test
    fun notificationActionOpensBillingOrStore() {
        // The "azione" extra routes the splash straight to billing or to the store page, and the
        // splash finishes either way.
        val billing = Robolectric.buildActivity(ActivitySplash::class.java,
            StartApp.launcherIntent().putExtra("azione", "billing_page")).setup().get()
        assertEquals(ActivityBilling::class.java.name, shadowOf(billing).nextStartedActivity.component!!.className)
        assertTrue(billing.isFinishing)

        val store = Robolectric.buildActivity(ActivitySplash::class.java,
            StartApp.launcherIntent().putExtra("azione", "STORE")).setup().get()
        val storeIntent = shadowOf(store).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, storeIntent.action)
        assertTrue(store.isFinishing)
    }

    @Test
    fun proKeyAppCannotPassTheHiddenCheck() {
        // The pro-key app answers OK, yet the hidden native check fails: the licence stays unpaid.
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, StartApp.launcherIntent()).setup().get()
        // The splash asks the pro-key app for a result by starting the class named after the
        // pkg_ak package plus ".MainActivityPro".
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(app.getString(R.string.pkg_ak) + ".MainActivityPro", request.intent.component!!.className)
        // A RESULT_OK answer with an empty intent still leads to the devices screen, and isPro
        // stays false.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        assertEquals(ActivityTabDispositivi::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertFalse(ProManager.getInstance(app).isPro)

        // Backing out of the pro-key app (no answer) also leads on, unpaid.
        val again = Robolectric.buildActivity(ActivitySplash::class.java, StartApp.launcherIntent()).setup().get()
        // A cancelled result with no data intent leads to the devices screen as well.
        shadowOf(again).receiveResult(shadowOf(again).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(ActivityTabDispositivi::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun oldProKeyAppAsksForUpdate() {
        // Installing the pro-key package with versionCode 3 makes the splash show the update
        // dialog. Its negative button continues to the devices screen.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = app.getString(R.string.pkg_ak)
            @Suppress("DEPRECATION")
            versionCode = 3
        })
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, StartApp.launcherIntent()).setup().get()
        idle()
        assertTrue(dialogTexts().contains(app.getString(R.string.aggiorna_pro_key)))
        shownDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(ActivityTabDispositivi::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertFalse(ProManager.getInstance(app).isPro)
    }

    @Test
    fun languageTableLookups() {
        // The resolver looks locales up in the Lingue table.
        val resolver = FaqLocaleResolver(app, Lingue.values)
        // An exact language and country match returns pt_BR. Austrian German falls back to the
        // language entry de, an Indonesian locale returns the "in" entry, and an unknown language
        // returns null.
        assertEquals("pt_BR", resolver.findLocale(Locale("pt", "BR"))!!.localeCode)
        assertEquals("de", resolver.findLocale(Locale("de", "AT"))!!.localeCode)
        assertEquals("in", resolver.findLocale(Locale("id"))!!.localeCode)
        assertNull(resolver.findLocale(Locale("xx")))
        assertTrue(resolver.findLanguage(Locale.ITALIAN)!!.isTranslated)
        assertFalse(resolver.findLanguage(Locale.ENGLISH)!!.isTranslated)

        // With no language preference, the application context itself is returned. With "it"
        // stored, a new context with an Italian configuration is returned.
        assertEquals(app, resolver.createLocalizedContext())
        prefs.edit().putString("language", "it").commit()
        assertEquals("it", resolver.createLocalizedContext().resources.configuration.locales[0].language)
    }
}
