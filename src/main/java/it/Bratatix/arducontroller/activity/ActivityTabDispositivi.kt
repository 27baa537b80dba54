/*
 * Hosts the device screen: a navigation drawer, plus two tabs that swap a network or a Bluetooth
 * device fragment into one container. onCreate builds the drawer and tabs and picks the starting
 * tab from the "dispositivo_predefinito" preference. It then shows at most one of the
 * first-configuration guide, the changelog or a rating prompt, runs the Huawei services and update
 * checks, and gives one interstitial launcher to the ad managers. onResume gathers ad consent
 * before loadAds requests interstitials, and it refreshes the drawer header. onDestroy flags the
 * consent and review helpers and dismisses their dialogs, so code that checks those flags stops.
 */
package it.Bratatix.arducontroller.activity

import android.app.Dialog
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.preference.PreferenceManager

import utils.DialogUtils

import com.google.ads.consent.ConsentInformation
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.huawei.hms.ads.consent.inter.Consent
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.jos.JosApps

import it.Bratatix.arducontroller.MyApplication
import it.lannono.arducontroller.huawei.R

import app.device.ClickActionListener
import device.FirstConfigCheckBoxListener
import device.ShowMessagesHelper
import app.device.StoreVariant

import listeners.ConsentCallback
import app.listeners.DialogClickListener
import app.listeners.NavigationItemHandler

import app.changelog.AppRater
import app.changelog.ChangelogDialog
import app.changelog.InAppReviewHelper

import review.ReviewFlowListener

import app.ads.ConsentFormManager
import app.ads.GoogleConsentInfoListener
import app.ads.InterstitialLauncher

import hms.AppUpdateCallback
import hms.AutoRenewalTermsSpan
import app.huawei.ChinaConsentManager
import app.huawei.ConsentResultListener
import app.huawei.HuaweiConsentManager
import hms.PrivacyPolicySpan
import hms.TermsOfServiceSpan


import utils.PageOpener

import java.util.Locale

class ActivityTabDispositivi : GeneralActivity() {

    /**
     * Assigned in onCreate before the tab listener is attached; each tab change starts a new
     * transaction on it.
     */
    private lateinit var fragmentManager: FragmentManager
    /**
     * The fragment last chosen for R.id.container; each tab selection replaces it with a new
     * instance instead of reusing the old one.
     */
    private var currentFragment: Fragment? = null

    lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle
    lateinit var navigationView: NavigationView

    /**
     * Created near the end of onCreate; onResume and onDestroy read both managers, so neither may
     * be touched before onCreate reaches that point.
     */
    private lateinit var googleConsentManager: ConsentFormManager
    private lateinit var huaweiConsentManager: HuaweiConsentManager

    /**
     * Set only when the rating branch in onCreate runs; otherwise it stays null, which is why
     * onDestroy uses a safe call.
     */
    private var appRatingHelper: InAppReviewHelper? = null
    /**
     * Keeps the last China consent dialog shown, so onResume does not stack a second copy while
     * one is still on screen.
     */
    private var chinaConsentDialog: AlertDialog? = null

    /**
     * Does nothing for ad-free users; otherwise it asks each ad manager held by the application
     * for an interstitial. A null manager is skipped, so with both present two requests are made.
     */
    fun loadAds() {
        if (!isAdFree()) {
            val app = (application as MyApplication)

            app.googleAdManager?.requestInterstitial(
                this,
                "YOUR_ADMOB_INTERSTITIAL_ID"
            )
            app.huaweiAdManager?.requestInterstitial(
                this,
                "YOUR_HUAWEI_INTERSTITIAL_ID"
            )
        }
    }

    /** The Huawei consent check has ended (answered or failed): ads may load. */
    fun onConsentChecked() = loadAds()

    /** The China consent dialog was refused: without the terms accepted the app closes. */
    fun onConsentGiven() = finish()

    /**
     * Forwarded so the drawer toggle's indicator is redrawn for the new configuration, as
     * ActionBarDrawerToggle requires.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setActionBarTitle(R.string.app_name)

        setContentView(R.layout.activity_tab_dispositivi)

        // Drawer
        drawerLayout = findViewById(R.id.drawer_layout)
        // Both description strings use app_name. The toggle is added as a drawer listener so its
        // indicator follows the drawer, and the home button enabled below reaches it through
        // onOptionsItemSelected.
        drawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            R.string.app_name,
            R.string.app_name
        )
        drawerLayout.addDrawerListener(drawerToggle)
        // The non-null assertions require the activity theme to provide an action bar; without one
        // these lines throw.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // Navigation view
        navigationView = findViewById(R.id.navigation_view)
        // Drawer item clicks go to NavigationItemHandler, which also receives this activity.
        navigationView.setNavigationItemSelectedListener(NavigationItemHandler(this))

        // Tab
        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        fragmentManager = supportFragmentManager
        // Position 0 (DEFAULT_TAB_INDEX) maps to the network fragment and 1 to the Bluetooth
        // fragment. Any other position throws, so a tab added to the layout needs a new branch
        // here.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()

                currentFragment = when (tab.position) {
                    DEFAULT_TAB_INDEX -> FragmentDispositiviRete()
                    1 -> FragmentDispositiviBluetooth()
                    else -> throw IllegalArgumentException("Posizione tab non gestita: ${tab.position}")
                }

                // replace removes whatever fragment the container held, so only one device list
                // exists at a time.
                fragmentTransaction.replace(R.id.container, currentFragment!!)
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

                fragmentTransaction.commit()
            }

            // Reselecting the current tab keeps its fragment; nothing is rebuilt.
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        // Tab predefinita
        if (savedInstanceState == null) {
            // This block runs only on a fresh start; after recreation the fragment manager
            // restores the container itself.
            val defaultPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            // "net" is the fallback, so with no stored preference the network tab at position 0
            // opens; "bt" opens the Bluetooth tab at 1.
            val defaultDevice = defaultPreferences.getString("dispositivo_predefinito", "net")
            val defaultTabPosition: Int = when (defaultDevice) {
                "net" -> {
                    currentFragment = FragmentDispositiviRete()
                    0
                }
                "bt" -> {
                    currentFragment = FragmentDispositiviBluetooth()
                    1
                }
                else -> -1
            }

            // Moves the indicator to the chosen tab and selects it; the fragment picked above is
            // then committed into the container.
            tabLayout.setScrollPosition(defaultTabPosition, 0f, true)
            tabLayout.getTabAt(defaultTabPosition)!!.select()
            fragmentManager.beginTransaction()
                .replace(R.id.container, currentFragment!!)
                .commit()
        }

        val showMessagesHelper = ShowMessagesHelper(this)
        val messagesPreferences: SharedPreferences = showMessagesHelper.preferences
        // The guide shows while "mostra_messaggio_prima_config" is true, which is its default, so
        // it appears on a first launch. The checkbox listener gets the helper whose preferences
        // hold this flag.
        if (messagesPreferences.getBoolean("mostra_messaggio_prima_config", true)) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            val firstConfigurationLayout =
                LayoutInflater.from(this).inflate(R.layout.prima_configurazione_view, null) as LinearLayout
            val tvTitle: TextView = firstConfigurationLayout.findViewById(R.id.titoloTextView)
            tvTitle.setText(R.string.domanda_configurazione)
            val tvMessage: TextView = firstConfigurationLayout.findViewById(R.id.messaggioTextView)
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            // Builds a three-step guide. Locale.ENGLISH only fixes how the pattern is formatted;
            // the step texts come from localized resources, and the link text is the same as its
            // target.
            tvMessage.text = DialogUtils.fromHtml(
                String.format(
                    Locale.ENGLISH,
                    "1. %s <a href=\"%s\">%s</a><br><br>2. %s<br><br>3. %s",
                    getString(R.string.vai_alla_pagina),
                    "https://www.appmaker.example/android_apps/arducontroller/examples/",
                    "https://www.appmaker.example/android_apps/arducontroller/examples/",
                    getString(R.string.scarica_libreria),
                    getString(R.string.segui_esempio)
                )
            )
            val checkBox: CheckBox = firstConfigurationLayout.findViewById(R.id.checkBox)
            checkBox.setOnCheckedChangeListener(FirstConfigCheckBoxListener(showMessagesHelper))

            builder.setView(firstConfigurationLayout)
            // A null listener means OK just closes the dialog.
            builder.setPositiveButton(android.R.string.ok, null)
            builder.create().show()
        }

        val changelogDialog = ChangelogDialog(this)

        // Mostra changelog
        var currentVersion: String? = ""
        try {
            // If the lookup fails, currentVersion stays an empty string.
            currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }

        val changelogPreferences: SharedPreferences = changelogDialog.preferences
        val previousVersion = changelogPreferences.getString("changelog_last_version", null)
        val versionChanged: Boolean
        // A null stored version means none was ever saved: the current one is recorded and no
        // changelog is shown, so the changelog appears only when the version later differs. A
        // failed lookup stores an empty string.
        if (previousVersion == null) {
            // First launch: store the current version without showing the changelog
            val editor = changelogPreferences.edit()
            val changelogContext = changelogDialog.context
            var savedVersion: String? = ""
            try {
                savedVersion = changelogContext.packageManager
                    .getPackageInfo(changelogContext.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
            editor.putString("changelog_last_version", savedVersion)
            editor.apply()
            versionChanged = false
        } else {
            // An unknown current version counts as changed. Otherwise the comparison ignores case:
            // stored "1.4" and current "1.5" differ, while "1.5-beta" and "1.5-BETA" match.
            versionChanged = if (currentVersion == null) {
                true
            } else {
                !currentVersion.equals(previousVersion, ignoreCase = true)
            }
        }
        var showChangelogVersion = false
        if (versionChanged) {
            val preferences: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this)
            // Even after an upgrade the changelog stays hidden when "changelog_all_avvio" is off;
            // it defaults to on.
            showChangelogVersion = preferences.getBoolean("changelog_all_avvio", true)
        }
        // The flag is read again while the guide dialog above is still unanswered, so it holds its
        // stored value and the changelog never opens on top of the guide.
        if (!messagesPreferences.getBoolean("mostra_messaggio_prima_config", true) && showChangelogVersion) {
            changelogDialog.createDialog(false)?.show()
        }

        // The rating flow runs only when neither the guide nor the changelog is shown in this
        // creation, so at most one of the three prompts appears.
        if (!messagesPreferences.getBoolean("mostra_messaggio_prima_config", true) && !showChangelogVersion) {
            val reviewHelper = InAppReviewHelper(this, StoreVariant(this))
            appRatingHelper = reviewHelper
            reviewHelper.forceShow = false
            val activity = reviewHelper.activity
            // useInAppReview chooses between the Play in-app review flow and the classic AppRater
            // dialog.
            if (reviewHelper.useInAppReview) {
                // In-app review: ask once enough launches and days have passed
                val reviewPreferences: SharedPreferences = reviewHelper.preferences
                val editor = reviewPreferences.edit()
                // Each launch raises launch_count by one; date_firstlaunch is written only the
                // first time, while it is still 0.
                val launchCount = reviewPreferences.getLong("launch_count", 0L) + 1L
                editor.putLong("launch_count", launchCount)
                var firstLaunchDate = reviewPreferences.getLong("date_firstlaunch", 0L)
                if (firstLaunchDate == 0L) {
                    firstLaunchDate = System.currentTimeMillis()
                    editor.putLong("date_firstlaunch", firstLaunchDate)
                }
                // Converts days to milliseconds, e.g. 3 days gives 3 * 86,400,000 = 259,200,000
                // ms; the trailing 1000L makes the product a Long.
                val daysUntilPromptMillis = reviewHelper.daysUntilPrompt * 24 * 60 * 60 * 1000L
                // Both thresholds must hold: with 5 launches and 3 days, the fifth launch asks
                // only if 3 days have passed since the first. The allowWhenDestroyed check skips
                // the request once onDestroy has flagged the helper.
                if (launchCount >= reviewHelper.launchesUntilPrompt &&
                    System.currentTimeMillis() >= firstLaunchDate + daysUntilPromptMillis &&
                    !reviewHelper.allowWhenDestroyed
                ) {
                    // The review flow request is asynchronous; ReviewFlowListener handles the
                    // result when the task completes.
                    val reviewManager = ReviewManagerFactory.create(activity)
                    val task = reviewManager.requestReviewFlow()
                    task.addOnCompleteListener(ReviewFlowListener(reviewHelper, reviewManager, 3))
                }
                // The counters are saved whether or not a review was requested.
                editor.apply()
            } else {
                // Classic rating dialog based on launches, events and reminder
                val appRater = AppRater(activity, reviewHelper.appName, reviewHelper.storeManager)
                appRater.forceShow = reviewHelper.forceShow
                val forceShow = appRater.forceShow
                val raterPreferences: SharedPreferences = appRater.preferences
                // && binds tighter than ||, so this reads forceShow || (!dontshow &&
                // !rateclicked): forcing bypasses both stored opt-outs.
                if (forceShow || !raterPreferences.getBoolean("dontshow", false) &&
                    !raterPreferences.getBoolean("rateclicked", false)
                ) {
                    val editor = raterPreferences.edit()
                    if (appRater.forceShow) {
                        appRater.showRateDialog()
                    } else {
                        var launchCount = raterPreferences.getLong("launch_count", 0L)
                        var eventCount = raterPreferences.getLong("event_count", 0L)
                        var firstLaunchDate = raterPreferences.getLong("date_firstlaunch", 0L)
                        val reminderDate = raterPreferences.getLong("date_reminder_pressed", 0L)
                        // A failed package lookup leaves versionCode at -1, and any other
                        // exception skips the version check, keeping the counters as loaded.
                        try {
                            val raterPackageManager = activity.packageManager
                            var versionCode = -1
                            try {
                                versionCode = PackageInfoCompat.getLongVersionCode(
                                    raterPackageManager.getPackageInfo(activity.packageName, 0)
                                ).toInt()
                            } catch (e: PackageManager.NameNotFoundException) {
                            }
                            // Counters restart when the app version changes
                            if (raterPreferences.getInt("versioncode", 0) != versionCode) {
                                // Only the counters reset; date_firstlaunch and the reminder date
                                // stay, so the day threshold may already be met on the new
                                // version. launchCount is reset in memory and saved below as 1.
                                eventCount = 0L
                                editor.putLong("event_count", 0L)
                                launchCount = 0L
                            }
                            editor.putInt("versioncode", versionCode)
                        } catch (e: Exception) {
                        }
                        // For example, a stored launch_count of 9 becomes 10 here and is saved.
                        val newLaunchCount = launchCount + 1L
                        editor.putLong("launch_count", newLaunchCount)
                        if (firstLaunchDate == 0L) {
                            firstLaunchDate = System.currentTimeMillis()
                            editor.putLong("date_firstlaunch", firstLaunchDate)
                        }
                        // The launch threshold must be met first; after that, either the day or
                        // the event threshold is enough. With thresholds of 10 launches, 3 days
                        // and 5 events, a tenth launch on day one with 5 events qualifies.
                        if (newLaunchCount >= activity.resources.getInteger(R.integer.appirator_launches_until_prompt)) {
                            val daysUntilPromptMillis =
                                activity.resources.getInteger(R.integer.appirator_days_until_prompt) * 24 * 60 * 60 * 1000L
                            if (System.currentTimeMillis() >= firstLaunchDate + daysUntilPromptMillis ||
                                eventCount >= activity.resources.getInteger(R.integer.appirator_events_until_prompt)
                            ) {
                                // With no reminder pressed (0) the dialog shows at once; otherwise
                                // it waits until appirator_days_before_reminding days have passed
                                // since the reminder date.
                                if (reminderDate == 0L) {
                                    appRater.showRateDialog()
                                } else {
                                    val daysBeforeRemindingMillis =
                                        activity.resources.getInteger(R.integer.appirator_days_before_reminding) *
                                                24 * 60 * 60 * 1000L
                                    if (System.currentTimeMillis() >= daysBeforeRemindingMillis + reminderDate) {
                                        appRater.showRateDialog()
                                    }
                                }
                            }
                        }
                        // Counters are saved even when no dialog appears, so the counts build up
                        // over launches.
                        editor.apply()
                    }
                }
            }
        }

        // Store flavor of this build
        if ("huawei" == "google") {
            // Check for Google Play Services
            val googleApi = GoogleApiAvailability.getInstance()
            val status: Int = googleApi.isGooglePlayServicesAvailable(this)
            if (status != ConnectionResult.SUCCESS) {
                if (googleApi.isUserResolvableError(status)) {
                    try {
                        val dialog: Dialog? = googleApi.getErrorDialog(
                            this,
                            status,
                            2404
                        )
                        dialog?.show()
                    } catch (e: Exception) { }
                }
            }
        } else if ("huawei" == "huawei") {
            // Initializes the JOS client before the services and update checks below.
            JosApps.getJosAppsClient(this).init(null)
            val storeVariant = StoreVariant(this)

            // Controllo se sono installati i servizi
            val huaweiApi: HuaweiApiAvailability = HuaweiApiAvailability.getInstance()
            // Only result 0 counts as available; any other code, including one the user could
            // resolve, is treated as missing.
            val isHmsAvailable: Boolean = when (huaweiApi.isHuaweiMobileServicesAvailable(this)) {
                0 -> true
                else -> false
            }

            if (!isHmsAvailable) {
                val alertBuilder = AlertDialog.Builder(this)
                alertBuilder.setMessage("Huawei Mobile Services are not available on this device, please install them to use the app correctly.")
                // OK passes the store variant to DialogClickListener; Cancel only closes the
                // dialog, and no update check runs.
                alertBuilder.setPositiveButton(android.R.string.ok, DialogClickListener(storeVariant, 4))
                alertBuilder.setNegativeButton(android.R.string.cancel, null)
                alertBuilder.create().show()
            }

            if (isHmsAvailable) {
                val updateCallback = AppUpdateCallback(this)
                // The update check runs only when the services check succeeded; AppUpdateCallback
                // receives its result.
                JosApps.getAppUpdateClient(this).checkAppUpdate(this, updateCallback)
            }
        }

        googleConsentManager = ConsentFormManager(this)
        huaweiConsentManager = HuaweiConsentManager(this)

        // Interstitial
        val interstitialLauncher = InterstitialLauncher(
            InterstitialLauncher.App.ELECTRICAL_CALCULATIONS,
            InterstitialLauncher.App.LIGHTING_CALCULATIONS,
            InterstitialLauncher.App.ELECTRICAL_COST,
            InterstitialLauncher.App.COMPUTER_SCIENCE_CALCULATIONS,
            InterstitialLauncher.App.RASP_CONTROLLER
        )
        val myApplication: MyApplication = application as MyApplication

        // A null Google manager is skipped, and the same launcher still goes to the Huawei manager
        // below if one exists.
        myApplication.googleAdManager?.interstitialLauncher = interstitialLauncher
        val huaweiAdManager = myApplication.huaweiAdManager
        // huawei is set only when a Huawei ad manager exists. The Google manager receives the
        // same launcher without it.
        if (huaweiAdManager != null) {
            interstitialLauncher.huawei = true
            huaweiAdManager.interstitialLauncher = interstitialLauncher
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_generale, menu)
        // The general menu is reused, with its settings entry hidden on this screen.
        menu.findItem(R.id.impostazioni).setVisible(false)
        return true
    }

    override fun onDestroy() {
        // Flags are set before dismissing, so work that finishes after destruction sees them:
        // onResume's Google consent request and the in-app review request both check
        // allowWhenDestroyed.
        googleConsentManager.allowWhenDestroyed = true
        googleConsentManager.consentForm?.dismiss()

        huaweiConsentManager.destroyed = true
        huaweiConsentManager.dialog?.dismiss()

        appRatingHelper?.allowWhenDestroyed = true

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle returns true when the item is the drawer's home button, which opens or closes
        // the drawer; any other item falls through to the default handling.
        return when (drawerToggle.onOptionsItemSelected(item)) {
            true -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Called after restore so the indicator matches whether the drawer is open, as
        // ActionBarDrawerToggle expects.
        drawerToggle.syncState()
    }

    override fun onResume() {
        // Runs on every return to the screen, so consent, ads and the drawer header are checked
        // again each time, for example if isAdFree changed while the user was away.
        super.onResume()

        // Ads
        if (!isAdFree()) {
            if ("huawei" == "google") {
                val consentManager = googleConsentManager
                val consentCallback = ConsentCallback(this, 1)
                if (!consentManager.allowWhenDestroyed) {
                    val consentContext = consentManager.context
                    if (consentContext != null) {
                        ConsentInformation.getInstance(consentContext).requestConsentInfoUpdate(
                            arrayOf("YOUR_ADMOB_PUBLISHER_ID"),
                            GoogleConsentInfoListener(consentManager, consentCallback)
                        )
                    }
                }
            } else if ("huawei" == "huawei") {
                // Only the language is compared, so every Chinese locale, whatever its region,
                // gets the terms dialog.
                val isLanguageChinese: Boolean =
                    Locale.getDefault().language.equals("zh", ignoreCase = true)

                // Under a Chinese default locale, ads load only after the stored
                // china_consent_accepted flag is true. Until then, the consent dialog is shown on
                // every resume where it is not already showing.
                if (isLanguageChinese) {
                    val chinaConsentManager = ChinaConsentManager(this)
                    val consentHandler = NavigationItemHandler(this)
                    if (!chinaConsentManager.preferences.getBoolean("china_consent_accepted", false)) {
                        // The dialog uses the consent manager's context. The three placeholders in
                        // china_consent_message are filled with anchors around the localized
                        // titles: privacy policy, terms of service, then auto-renewal terms.
                        val builder = AlertDialog.Builder(chinaConsentManager.context)
                        builder.setTitle(R.string.china_consent_terms_of_service)
                        val consentView: View = LayoutInflater.from(builder.context)
                            .inflate(R.layout.dialog_consent_china, null, false)
                        val messageTextView: TextView = consentView.findViewById(R.id.message_textview)
                        val builderContext = builder.context
                        val pageOpener = PageOpener(builderContext)
                        val privacyPolicy = builder.context.getString(R.string.china_consent_privacy_policy)
                        val autorenewalTerms =
                            builder.context.getString(R.string.china_consent_autorenewal_terms_of_service)
                        val termsOfService = builder.context.getString(R.string.china_consent_terms_of_service)
                        val message = builder.context.getString(
                            R.string.china_consent_message,
                            "<a href=\"https://www.appmaker.example/privacy_policy_huawei/\">$privacyPolicy</a>",
                            "<a href=\"https://www.appmaker.example/terms_of_service_app_huawei/\">$termsOfService</a>",
                            "<a href=\"https://www.appmaker.example/autorenewal_terms_of_service_huawei/\">$autorenewalTerms</a>"
                        )
                        // Each span opens its page through the same PageOpener; their order in
                        // clickableSpans is the order in which they are paired with the spans
                        // found below.
                        val privacyPolicySpan = PrivacyPolicySpan(pageOpener)
                        val termsOfServiceSpan = TermsOfServiceSpan(pageOpener)
                        val autoRenewalTermsSpan = AutoRenewalTermsSpan(pageOpener)
                        messageTextView.movementMethod = LinkMovementMethod.getInstance()
                        val clickableSpans = arrayOf<ClickableSpan>(privacyPolicySpan, termsOfServiceSpan, autoRenewalTermsSpan)
                        // Newlines become <br/> first, because HTML parsing would otherwise turn
                        // them into spaces.
                        val spanned = DialogUtils.fromHtml(message.replace("\n", "<br/>"))
                        val spannableBuilder = SpannableStringBuilder(spanned)

                        // The three links get the clickable spans, whatever span type marks them
                        val underlineSpans =
                            spannableBuilder.getSpans(0, spannableBuilder.length, UnderlineSpan::class.java)
                        for (index in underlineSpans.indices) {
                            val span = underlineSpans[index]
                            val spanStart = spannableBuilder.getSpanStart(span)
                            val spanEnd = spannableBuilder.getSpanEnd(span)
                            val spanFlags = spannableBuilder.getSpanFlags(span)
                            // Clickable spans are attached only when exactly three spans of this
                            // type exist, pairing the n-th one returned by getSpans with
                            // clickableSpans[n]; with any other count this loop changes nothing.
                            if (3 == underlineSpans.size) {
                                spannableBuilder.setSpan(clickableSpans[index], spanStart, spanEnd, spanFlags)
                            }
                        }
                        val typefaceSpans =
                            spannableBuilder.getSpans(0, spannableBuilder.length, TypefaceSpan::class.java)
                        for (index in typefaceSpans.indices) {
                            val span = typefaceSpans[index]
                            val spanStart = spannableBuilder.getSpanStart(span)
                            val spanEnd = spannableBuilder.getSpanEnd(span)
                            val spanFlags = spannableBuilder.getSpanFlags(span)
                            // Same exactly-three rule and pairing as above, applied to typeface
                            // spans.
                            if (3 == typefaceSpans.size) {
                                spannableBuilder.setSpan(clickableSpans[index], spanStart, spanEnd, spanFlags)
                            }
                        }
                        val backgroundColorSpans =
                            spannableBuilder.getSpans(0, spannableBuilder.length, BackgroundColorSpan::class.java)
                        for (index in backgroundColorSpans.indices) {
                            val span = backgroundColorSpans[index]
                            val spanStart = spannableBuilder.getSpanStart(span)
                            val spanEnd = spannableBuilder.getSpanEnd(span)
                            val spanFlags = spannableBuilder.getSpanFlags(span)
                            // Same exactly-three rule and pairing, applied to background color
                            // spans.
                            if (3 == backgroundColorSpans.size) {
                                spannableBuilder.setSpan(clickableSpans[index], spanStart, spanEnd, spanFlags)
                            }
                        }
                        messageTextView.text = spannableBuilder
                        builder.setView(consentView)
                        // Agree goes to ClickActionListener with the consent manager whose
                        // preferences hold china_consent_accepted; Cancel goes to
                        // DialogClickListener.
                        builder.setPositiveButton(
                            R.string.china_consent_agree,
                            ClickActionListener(chinaConsentManager, consentHandler, 5)
                        )
                        builder.setNegativeButton(
                            R.string.china_consent_cancel,
                            DialogClickListener(consentHandler, 5)
                        )
                        // A null field or a dismissed dialog lets a new one show; while the old
                        // dialog is still showing, the builder just made is discarded.
                        if (chinaConsentDialog?.isShowing != true) chinaConsentDialog = builder.create().apply { show() }
                    } else {
                        // Consent was already accepted, so ads load straight away.
                        loadAds()
                    }
                } else {
                    val consentManager = huaweiConsentManager
                    val consentHandler = NavigationItemHandler(this)
                    // Stored ad providers let ads load directly; with none, a consent update is
                    // requested and ConsentResultListener carries on with the handler.
                    if (!consentManager.adProviders.isEmpty()) {
                        loadAds()
                    } else {
                        Consent.getInstance(consentManager.context)
                            .requestConsentUpdate(ConsentResultListener(consentManager, consentHandler))
                    }
                }
            }
        }

        // Ad-free users see the app name followed by the pro string, joined by a space.
        val appName: String = if (isAdFree()) {
            String.format("%s %s", getString(R.string.app_name),
                getString(R.string.pro)
            )
        } else {
            getString(R.string.app_name)
        }

        // Header view 0 is the drawer's header layout.
        val navHeaderView: View = navigationView.getHeaderView(0)
        val appNameTextView: TextView = navHeaderView.findViewById(R.id.textview_nome_app)
        appNameTextView.text = appName
        val versionTextView: TextView = navHeaderView.findViewById(R.id.textview_versione_app)
        try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            // A versionName of "2.3" shows as "v2.3"; if the lookup fails, the text keeps the
            // value from the layout.
            versionTextView.text = String.format("v%s", packageInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {

        }

        val removeAdsMenuItem: MenuItem = navigationView.menu.findItem(R.id.rimuovi_annunci)
        // Hidden for ad-free users.
        removeAdsMenuItem.isVisible = !isAdFree()

        val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
        // Crash reports record whether the user is ad-free.
        crashlytics.setCustomKey("App is PRO", isAdFree())
    }

    companion object {
        /**
         * Position of the network tab, the same position used when the stored default device is
         * "net".
         */
        const val DEFAULT_TAB_INDEX = 0
    }
}
