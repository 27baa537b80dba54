/*
 * Owned-purchase success step. It appends the result's purchase data strings to `purchaseList`
 * when present. It then reissues `request` and passes the list, cache and callback to
 * OwnedPurchasesSuccessListener. Failures go to PurchaseFailureListener with variant 4.
 */
package app.huawei

import android.app.Activity
import app.purchases.OwnedPurchasesSuccessListener
import app.tasks.OnSuccessListener
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import function.ResultFunction

class PurchaseQuerySuccessListener(private val purchaseList: ArrayList<String>, private val activity: Activity, private val request: OwnedPurchasesReq, private val cache: CacheManager, private val callback: ResultFunction) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        if (result != null && !(result as OwnedPurchasesResult).inAppPurchaseDataList.isNullOrEmpty()) {
            purchaseList.addAll(result.inAppPurchaseDataList)
        }
        Iap.getIapClient(activity)
                .obtainOwnedPurchases(request)
                .addOnSuccessListener(OwnedPurchasesSuccessListener(purchaseList, cache, callback))
                .addOnFailureListener(PurchaseFailureListener(callback, 4))
    }
}
