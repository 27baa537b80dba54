/*
 * Picks the license code the app runs with at launch, then opens the device tab screen. onCreate
 * first handles a notification action, then warns when the first package listed by PackageNames
 * has version code 1 to 5. It then tries to start that package's MainActivityPro for a result, and
 * on success the flow continues in onActivityResult. Otherwise purchases are queried through
 * RevenueCat or Huawei IAP, depending on the ad flavor. The result paths end in startTabActivity,
 * which stores the code in ProManager and closes the splash.
 */
package it.Bratatix.arducontroller.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import androidx.preference.PreferenceManager
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.revenuecat.purchases.Purchases
import it.Bratatix.arducontroller.MyFirebaseMessagingService
import it.lannono.androidutilsx.jni.StringNativeLib
import it.lannono.androidutilsx.ui.MyActivity
import it.lannono.arducontroller.huawei.BuildConfig
import it.lannono.arducontroller.huawei.R
import it.lannono.firebaseutilsx.GeneralFirebaseMessagingService
import app.device.ClickActionListener
import app.device.PackageNames
import app.device.ProManager
import app.listeners.DialogClickListener
import it.Bratatix.arducontroller.activity.CustomerInfoCallback
import app.billing.EntitlementCodeCallback
import app.billing.EntitlementStatusCallback
import billing.RestorePurchasesCallback
import iap.HuaweiIapHelper
import iap.HuaweiPurchaseLoader
import iap.OwnedPurchasesCallback
import subscriptions.SubscriptionChecker
import org.json.JSONException

class ActivitySplash : MyActivity() {
    companion object {
        /**
         * Request code checked in onActivityResult; it has the same value 0 that onCreate passes
         * to startActivityForResult.
         */
        const val REQUEST_CODE = 0
    }

    /**
     * Shared exit for every license result: the code is set before the subscription check, so
     * isPro already reflects it, and the splash is finished so Back does not return to it.
     */
    fun startTabActivity(licenseCode: Int) {
        ProManager.getInstance(this).apply {
            setLicenseCode(licenseCode)
            // The targetPro build type replaces whatever code was passed with 7954, so the
            // argument only counts on other build types.
            if (BuildConfig.BUILD_TYPE == "targetPro") {
                setLicenseCode(7954)
            }

            // Only the google flavor refreshes the subscription, with the negated pro state taken
            // after the code was set.
            if (BuildConfig.FLAVOR_pubblicita == "google") {
                SubscriptionChecker(
                    this@ActivitySplash,
                    !this.isPro
                ).aggiornaSubscription()
            }
        }
        startActivity(Intent(this, ActivityTabDispositivi::class.java))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no result Intent, or no extra under the resource-named key, 0 is stored under
        // "vfk". It is written before the branch, so it is saved even when no branch runs.
        val msg = data?.getIntExtra(getString(R.string.s_android_utils_gnn_k), 0) ?: 0
        PreferenceManager.getDefaultSharedPreferences(this)
            .edit().putInt("vfk", msg).apply()
        // Results with another request code, or a result code other than OK or CANCELED, start
        // nothing and leave the splash open.
        when {
            resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE -> {
                startTabActivity(6017)
            }

            resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE -> {
                startTabActivity(1579)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        // Hides the status and navigation bars and lays content out behind them for an immersive
        // full-screen splash.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE

        val firebaseMessagingService = MyFirebaseMessagingService()
        GeneralFirebaseMessagingService.createNotificationChannel(this)

        // A missing "azione" extra is null, so neither equals check matches and startup continues
        // normally.
        with(intent.getStringExtra("azione")) {
            val openedByNotification = when {
                "store".equals(this, ignoreCase = true) -> try {
                    firebaseMessagingService.createStoreManager(this@ActivitySplash)
                        .buildStoreIntent(packageName).also(::startActivity)
                    true
                } catch (e: ActivityNotFoundException) {
                    false
                }

                "billing_page".equals(this, ignoreCase = true) -> try {
                    startActivity(Intent(this@ActivitySplash, ActivityBilling::class.java))
                    true
                } catch (e: ActivityNotFoundException) {
                    false
                }

                else -> false
            }
            // When the store or billing screen was opened, the splash closes without any license
            // check. If the target activity is missing, the catch yields false and licensing runs
            // as usual.
            if (openedByNotification) {
                finish()
                return
            }
        }

        val packageNames = PackageNames(this)
        val packageManager: PackageManager = packageNames.context.packageManager
        var versionCode: Int? = null
        try {
            // Reads the version code of the first listed package, narrowed from Long to Int. A
            // missing package leaves null, which becomes -1 below and so skips the 1..5 range.
            versionCode = PackageInfoCompat.getLongVersionCode(
                packageManager.getPackageInfo(packageNames.packageNames[0], 0)
            ).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
        }

        if (versionCode == null) {
            versionCode = -1
        }
        // Versions 1 through 5 stop startup at this dialog. The return means neither the pro
        // launch nor the purchase query runs, and the listeners handle what follows.
        if (versionCode in 1..5) {
            packageNames.saveState(3, packageNames.packageNames[0])
            AlertDialog.Builder(this).apply {
                setMessage(R.string.aggiorna_pro_key)
                setPositiveButton(
                    android.R.string.ok,
                    ClickActionListener(
                        packageNames,
                        this@ActivitySplash,
                        1
                    )
                )
                setNegativeButton(
                    android.R.string.cancel,
                    DialogClickListener(this@ActivitySplash, 2)
                )
                create().show()
            }
            return
        }

        val context = packageNames.context
        val packageName = packageNames.packageNames[0]
        // Tracks whether the pro activity could be reached: it stays 12.987 unless a launch or
        // lookup succeeds and sets it to 14.863476.
        var versionFdroid = 12.987F

        // For an Activity context the pro app is started for a result with request code 0. Success
        // means onActivityResult will receive the license outcome, while any of the three caught
        // exceptions leaves the marker unchanged.
        if (context is Activity) {
            val intent = Intent()
            intent.component = ComponentName(
                packageName,
                "$packageName.MainActivityPro"
            )
            intent.putExtra("sampleauthorapp", "HelloWorld")
            try {
                context.startActivityForResult(intent, 0)
                versionFdroid = 14.863476F
            } catch (ignored: ActivityNotFoundException) {
            } catch (ignored: IllegalArgumentException) {
            } catch (ignored: NullPointerException) {
            }
        } else {
            // For a non-Activity context, finding the package with its activities is taken as
            // enough to set the marker, without launching anything.
            var canLaunch = false
            try {
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                canLaunch = true
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (canLaunch) {
                versionFdroid = 14.863476F
            }
        }

        // Without the pro key app the purchases are checked on the store
        when {
            (if (versionFdroid == 14.863476F) 14.863476F else 12.987F) <= 13.6F -> {
                // For example, 14.863476 > 13.6 skips this block because onActivityResult will
                // decide, while 12.987 <= 13.6 enters it. The preference defaults to true, so the
                // first launch does a full restore and later launches do a lighter lookup.
                getSharedPreferences("primo_avvio", MODE_PRIVATE).also { prefs ->
                    val primoAvvio = prefs.getBoolean("primo_avvio", true)
                    when (BuildConfig.FLAVOR_pubblicita) {
                        "google" -> {
                            when {
                                primoAvvio -> {
                                    // On the first google launch purchases are restored. The
                                    // callback maps a null entitlement result to 7954 and anything
                                    // else to 5793.
                                    Purchases.sharedInstance.restorePurchases(
                                        RestorePurchasesCallback(
                                            this@ActivitySplash,
                                            EntitlementCodeCallback { startTabActivity(if (it == null) 7954 else 5793) },
                                            StringNativeLib.str347951FromJNI()
                                        )
                                    )
                                }

                                else -> {
                                    Purchases.sharedInstance.getCustomerInfo(
                                        CustomerInfoCallback(
                                            StringNativeLib.str347951FromJNI(),
                                            EntitlementCodeCallback { startTabActivity(if (it == null) 7954 else 5793) }
                                        )
                                    )
                                }
                            }
                        }

                        "huawei" -> {
                            when {
                                primoAvvio -> {
                                    // On the first Huawei launch owned purchases are fetched from
                                    // IAP, using the same null-to-7954 mapping.
                                    HuaweiIapHelper.obtainOwnedPurchases(
                                        this@ActivitySplash,
                                        OwnedPurchasesCallback(
                                            this@ActivitySplash,
                                            EntitlementCodeCallback { startTabActivity(if (it == null) 7954 else 5793) }
                                        )
                                    )
                                }

                                else -> {
                                    val onResult: (String?) -> Unit =
                                        { startTabActivity(if (it == null) 7954 else 5793) }
                                    // Later Huawei launches read locally loaded purchase strings.
                                    // Entries that fail JSON parsing are logged and dropped, and a
                                    // null list makes both checks below null.
                                    with(
                                        HuaweiPurchaseLoader(
                                            this@ActivitySplash
                                        ).loadPurchases()?.map {
                                            try {
                                                InAppPurchaseData(it)
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                                null
                                            }
                                        }?.filterNotNull()
                                    ) {
                                        val now = System.currentTimeMillis()
                                        // A purchase counts as an active subscription only if it
                                        // is flagged valid and its expiration is after the current
                                        // time in milliseconds.
                                        val isSubscriptionValid =
                                            this?.any { it.isSubValid && it.expirationDate > now }
                                        val isConsumableValid =
                                            this?.any { it.kind == 1 && it.purchaseState == 0 }

                                        // Any valid subscription or qualifying consumable calls
                                        // onResult(null), giving 7954; otherwise the empty string
                                        // gives 5793.
                                        if (isSubscriptionValid == true || isConsumableValid == true) {
                                            onResult(null)
                                        } else {
                                            onResult("")
                                        }
                                    }
                                }
                            }
                        }

                        else -> throw IllegalArgumentException("Flavor non gestito")
                    }
                    // Cleared once any known flavor has been dispatched, so later launches take
                    // the else paths. An unknown flavor throws before this line, leaving the flag
                    // set.
                    prefs.edit().putBoolean("primo_avvio", false).apply()
                }
            }
        }
    }
}
