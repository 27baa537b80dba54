/*
 * Builds an AppData describing the app, then asks the HMS in-app purchase client for owned
 * purchases and passes the completed AppData to the caller's InfoCallback once the purchase
 * details come back as a string map. The synchronous part records ad-free state, package names,
 * two integer preferences, the installer, HMS availability and license type. The asynchronous part
 * goes through ProductInfoSuccessListener and OwnedPurchasesHandler and ends in the local
 * billingCallback, which merges the map into extraInfo before delivery. The cancelled flag, shared
 * with that callback, lets a pending result be dropped.
 */
package app.device

import androidx.preference.PreferenceManager
import app.tasks.Task
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.jos.JosApps
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import app.billing.ErrorLogCallback
import app.billing.MapCallback
import app.billing.PurchaserInfoLogCallback
import app.huawei.HuaweiPurchases
import app.huawei.OwnedPurchasesHandler
import app.huawei.ProductInfoSuccessListener
import app.huawei.PurchaseFailureListener
import app.info.AppData
import it.Bratatix.arducontroller.activity.GeneralActivity
import it.lannono.androidutilsx.jni.AndroidUtilsNativeLib
import it.lannono.arducontroller.huawei.R

/**
 * Raccoglie informazioni generali sull'app, aggiungendo anche informazioni sugli acquisti dell'utente.
 */
class DeviceInfoCollector(val activity: GeneralActivity) {

    /**
     * Setting this to true before the purchase reply arrives makes the reply be ignored, so
     * onInfoCollected is never called for it; collectInfo resets it so each new request starts
     * uncancelled.
     */
    var cancelled = false

    fun collectInfo(callback: InfoCallback) {
        cancelled = false

        val keyInstallers = mutableListOf<String>()
        // A null result is stored as the text null, so the array never holds a null element.
        keyInstallers.add(AndroidUtilsNativeLib.dejcr6FromJNI(activity, activity.getString(R.string.pkg_ak)) ?: "null")

        val appData = AppData().apply {
            pro = activity.isAdFree()
            keyPackages = arrayOf(activity.getString(R.string.pkg_ak))
        }

        val pref = PreferenceManager.getDefaultSharedPreferences(activity)
        val vf = pref.getInt("vf", 0)

        // vf defaults to 0 when unset, which counts as enabled: for example, vf 4 gives true and
        // vf 3 gives false, and the raw value is kept in gnnCode.
        appData.gnnEnabled = vf % 2 == 0
        appData.gnnCode = vf
        appData.keyGnnCode = pref.getInt("vfk", 0)
        appData.release = true
        appData.flavor = "huawei"

        appData.installer = AndroidUtilsNativeLib.j74fijFromJNI(activity)

        appData.keyInstallers = keyInstallers.toTypedArray()

        if ("huawei" == "huawei") {
            val jos = JosApps.getJosAppsClient(activity)
            jos.init(null)
            // 0 means HMS is available
            appData.hms = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(activity) == 0
        }

        appData.extraInfo["Lic type"] = ProManager.getInstance(activity).licenseType.toString()

        when ("huawei") {
            "google" -> {
                val billingCallback = object : MapCallback {
                    override fun putInto(map: LinkedHashMap<String, String>) {
                        if (!cancelled) {
                            appData.extraInfo.putAll(map)
                            callback.onInfoCollected(appData)
                        }
                    }
                }
                val keys = LinkedHashMap<String, String>()
                keys.put("#####", "#####")

                Purchases.sharedInstance.getCustomerInfoWith(
                    ErrorLogCallback(keys, billingCallback),
                    PurchaserInfoLogCallback(keys, billingCallback)
                )
            }
            "huawei" -> {
                // When cancelled, the map is neither merged nor delivered, so the caller gets no
                // call at all.
                val billingCallback = object : HuaweiPurchases.InfoMapCallback {
                    override fun putInto(map: LinkedHashMap<String, String>) {
                        if (!cancelled) {
                            appData.extraInfo.putAll(map)
                            callback.onInfoCollected(appData)
                        }
                    }
                }
                val keys = LinkedHashMap<String, String>()
                keys.put("#####", "#####")

                val handler = OwnedPurchasesHandler(keys, activity, billingCallback)

                // Price types: 2 for subscriptions, 1 for the second query
                val mSubList = OwnedPurchasesReq().apply { priceType = 2 }
                val mProductList = OwnedPurchasesReq().apply { priceType = 1 }

                val mOwnedSkuList = ArrayList<Any?>()

                // The first query asks for price type 2; its success listener is given the second
                // request, the shared list and the handler, and failure goes to the same handler.
                val requestTask: Task<OwnedPurchasesResult> = Iap.getIapClient(activity).obtainOwnedPurchaseRecord(mSubList)
                requestTask.addOnSuccessListener(ProductInfoSuccessListener(mOwnedSkuList, activity, mProductList, handler, 1))
                requestTask.addOnFailureListener(PurchaseFailureListener(handler, 3))
            }
            else -> {
                throw IllegalArgumentException("Flavor non valido")
            }
        }
    }
}
