package app.huawei

import android.app.Activity
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import function.ResultFunction

object IapHelper {
    /**
     * Set by SkuClickListener when the purchase replaces a plan the user already owns, and read
     * back with the purchase result.
     */
    var saleActive = false

    class BillingResult(val error: BillingError?, val value: Boolean)

    /**
     * Reads the purchases the account owns (subscriptions, then one-time products), keeps them in
     * HuaweiPurchaseStore and passes their JSON texts to the callback, or null and the error.
     */
    fun checkEnv(activity: Activity, callback: (List<String>?, BillingError?) -> Unit) {
        val result = ResultFunction { purchases, e ->
            @Suppress("UNCHECKED_CAST")
            callback(purchases as List<String>?, e as BillingError?)
        }
        val oneTime = OwnedPurchasesReq().apply { priceType = 1 }
        Iap.getIapClient(activity).obtainOwnedPurchases(OwnedPurchasesReq().apply { priceType = 2 })
            .addOnSuccessListener(PurchaseQuerySuccessListener(ArrayList(), activity, oneTime, HuaweiPurchaseStore(activity), result))
            .addOnFailureListener(PurchaseFailureListener(result, 3))
    }

    fun obtainOwnedPurchases(activity: Activity, callback: (List<String>?, BillingError?) -> Unit) =
        checkEnv(activity, callback)
}
