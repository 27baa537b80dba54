/*
 * Receives the purchase data strings found once the IAP environment is ready, keeps the valid
 * ones, then requests product info. The kept purchases go in an ObjectRef shared with
 * SkuListCallback, which reads it when binding SKU views. The ref stays null when there are no
 * purchases, so then nothing is marked owned.
 */
package app.huawei

import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import org.json.JSONException

class ProductLoadCallback(
    private val billing: HuaweiBillingBase
) : (List<String>?, BillingError?) -> Unit {
    override fun invoke(purchasedJsons: List<String>?, e: BillingError?) {
        // The error is shown and the activity closed before any product request.
        if (e != null) {
            billing.showError(e)
            billing.activity.finish()
            return
        }

        val productsRef = kotlin.jvm.internal.Ref.ObjectRef<List<InAppPurchaseData>>()
        purchasedJsons?.let { jsons ->
            if (jsons.isNotEmpty()) {
                val all = jsons.mapNotNull { json ->
                    try { InAppPurchaseData(json) } catch (ex: JSONException) { ex.printStackTrace(); null }
                }
                // Kept entries are kind 2 with isSubValid, or kind 1 with purchaseState 0;
                // unparsable strings are skipped, and any kept entry sets the ads-removed state.
                productsRef.element = all.filter { p ->
                    (p.kind == 2 && p.isSubValid) ||
                            (p.kind == 1 && p.purchaseState == 0)
                }
                billing.setAdsRemovedState(productsRef.element.isNotEmpty())
                val hasOnetime = productsRef.element.any { p ->
                    p.kind == 1 && p.purchaseState == 0
                }
                if (hasOnetime) billing.activity.finish()
            }
        }

        val a = billing.activity
        val callback = SkuListCallback(
            billing,
            productsRef
        )

        val productIds = billing.productIds
        val subscriptionsReq = ProductInfoReq()
        subscriptionsReq.setPriceType(2)
        subscriptionsReq.setProductIds(productIds)
        val onetimeReq = ProductInfoReq()
        onetimeReq.setPriceType(1)
        onetimeReq.setProductIds(productIds)
        val products = ArrayList<Any?>()
        // Subscription products are requested first; the one-time request goes to the success
        // listener, and failures reach SkuListCallback.
        val task = Iap.getIapClient(a).obtainProductInfo(subscriptionsReq)
        task.addOnSuccessListener(ProductInfoSuccessListener(products, a, onetimeReq, callback, 0))
        task.addOnFailureListener(IapFailureListener(callback, 1))
    }
}
