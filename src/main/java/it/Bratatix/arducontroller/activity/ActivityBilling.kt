/*
 * Shows the purchase screen for the current build flavor. onCreate builds a Google or Huawei
 * billing helper and gives it the ad-free check and a callback that records pro status in
 * ProManager. It then builds the helper's view and loads purchases, and later passes activity
 * results on to the same helper.
 */
package it.Bratatix.arducontroller.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.billing.BaseBillingActivity
import app.billing.NoAdsBillingActivity
import app.device.ProManager
import app.huawei.HuaweiBillingScreen
import it.lannono.androidutilsx.jni.StringNativeLib
import it.lannono.arducontroller.huawei.BuildConfig

class ActivityBilling : GeneralActivity() {

    lateinit var bUtils: BaseBillingActivity

    val activityProvider: () -> Boolean = {
        isAdFree()
    }

    /**
     * Receives the pro flag, the activity and whether the change came from a purchase, and passes
     * all three unchanged to ProManager.
     */
    val purchaseCallback: (Boolean, Activity, Boolean) -> Unit =
        { isPro, activity, fromPurchase ->
            ProManager.getInstance(this).setPro(isPro, activity, fromPurchase)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any flavor other than "google" or "huawei" throws here, so the activity fails to open.
        bUtils = when (BuildConfig.FLAVOR) {
            "google" -> {
                NoAdsBillingActivity(
                    this,
                    StringNativeLib.str347951FromJNI(),
                    activityProvider,
                    purchaseCallback
                )
            }
            "huawei" -> {
                HuaweiBillingScreen(
                    this,
                    listOf(
                        "arducontroller.pro.3months",
                        "arducontroller.pro.annual",
                        "arducontroller.pro.lifetime",
                    ),
                    hppkFromJNI(),
                    activityProvider,
                    purchaseCallback
                )
            }
            else -> {
                throw IllegalArgumentException("Flavor ${BuildConfig.FLAVOR} non gestito")
            }
        }

        bUtils.saleActive = false
        bUtils.initView()
        bUtils.loadPurchases()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and data reach the helper; resultCode is not passed on.
        bUtils.onActivityResult(requestCode, data)
    }

    // The native library "f-native-lib" is not available; FNativeLib (stubs/) stands in for it.
    private fun hppkFromJNI(): String = FNativeLib.hppkFromJNI()

}
