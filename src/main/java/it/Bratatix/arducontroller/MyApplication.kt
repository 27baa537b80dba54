/*
 * Sets up the application process at start: Firebase and Crashlytics first, then custom crash keys
 * for device language, app language, installer and two native checks, then RevenueCat purchases,
 * and last one ad SDK chosen by build flavor. The Huawei flavor initializes HwAds and a shared
 * HuaweiAdsHelper, while every other flavor initializes Google Mobile Ads with test devices and a
 * shared InterstitialManager. Either manager is kept in its field with a 180000 ms cooldown.
 */
package it.Bratatix.arducontroller

import android.app.Application
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.huawei.hms.ads.HwAds
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import app.ads.InterstitialManager
import app.huawei.HuaweiAdsHelper
import it.lannono.androidutilsx.jni.AndroidUtilsNativeLib
import it.lannono.arducontroller.huawei.BuildConfig
import java.util.Locale

open class MyApplication : Application() {

    var huaweiAdManager: HuaweiAdsHelper? = null
    var googleAdManager: InterstitialManager? = null

    override fun onCreate() {
        super.onCreate()
        // Firebase is initialized before any Crashlytics call, since
        // FirebaseCrashlytics.getInstance needs the default FirebaseApp to exist.
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("Flavor", BuildConfig.FLAVOR)
        val deviceLanguage: String? = Locale.getDefault().language
        crashlytics.setCustomKey("Lingua dispositivo", deviceLanguage ?: "null")
        // Falls back to "default" when the language preference was never saved, and the "null"
        // text below covers a null stored value.
        val appLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "default")
        crashlytics.setCustomKey("Lingua app", appLanguage ?: "null")
        // The installer package is null when the system does not know it, and is then recorded as
        // the text "null".
        val installer = packageManager.getInstallerPackageName(packageName)
        crashlytics.setCustomKey("Installer", installer ?: "null")
        // True when the bit with value 2 is set in the native result; no other bits are looked at.
        crashlytics.setCustomKey("Debugable", (AndroidUtilsNativeLib.hty7reFromJNI(this) and 2) != 0)
        crashlytics.setCustomKey("Em", AndroidUtilsNativeLib.a9gtewFromJNI() >= 15749651)

        Purchases.debugLogsEnabled = false
        Purchases.configure(PurchasesConfiguration.Builder(this, "REVENUECAT_API_KEY").build())

        if (BuildConfig.FLAVOR == "huawei") {
            HuaweiAdsHelper.debug = false
            HwAds.init(this)
            if (HuaweiAdsHelper.debug) {
                Log.d("HuaweiAds", "SDK initialized")
            }
            // An instance already stored in the companion is reused, and a new one is stored
            // there, so other callers get the same helper.
            var helper = HuaweiAdsHelper.instance
            if (helper == null) {
                helper = HuaweiAdsHelper(applicationContext)
                HuaweiAdsHelper.instance = helper
            }
            // 180000 ms is a 3-minute cooldown between interstitials.
            helper.cooldown.cooldownMillis = 180000L
            huaweiAdManager = helper
        } else {
            MobileAds.initialize(this)
            MobileAds.setAppMuted(true)
            val deviceIds = listOf(
                "2FF70B763AFC4E4E597CD2144A6F69B0",
                "51D4AD41D6E86DF9E7CC1A29B481F42D",
                "AC6295521EB00DA86509CBD78CBE7DF8",
                "6C869E3284A571066CE420E8704265D0",
                "D204B6D911AB5EDC0DE844C745516CAB"
            )
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build()
            MobileAds.setRequestConfiguration(configuration)
            // Same reuse-or-create pattern as the Huawei branch, with the same 180000 ms cooldown.
            var manager = InterstitialManager.instance
            if (manager == null) {
                manager = InterstitialManager(applicationContext)
                InterstitialManager.instance = manager
            }
            manager.cooldown.cooldownMillis = 180000L
            googleAdManager = manager
            InterstitialManager.debug = false
        }
    }

}
