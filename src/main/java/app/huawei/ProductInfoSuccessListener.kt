/*
 * Success step in a chain of IAP queries that collects results into the shared `list`. With
 * productType 0, the result must be a ProductInfoResult; its entries are appended, and then
 * `request` is sent to obtainProductInfo. With any other productType, the owned-purchase data is
 * appended and `request` is sent to obtainOwnedPurchases. The same list and callback pass to
 * ProductListSuccessListener, and failures go to PurchaseFailureListener. `request` must match
 * productType, or the cast throws.
 */
package app.huawei

import androidx.appcompat.app.AppCompatActivity
import app.tasks.OnSuccessListener
import com.huawei.hms.core.aidl.IMessageEntity
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import function.ResultFunction

class ProductInfoSuccessListener(private val list: ArrayList<Any?>, private val activity: AppCompatActivity, private val request: IMessageEntity, private val callback: ResultFunction, private val productType: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        if (productType == 0) {
            list.addAll((result as ProductInfoResult).productInfoList)
            Iap.getIapClient(activity)
                    .obtainProductInfo(request as ProductInfoReq)
                    .addOnSuccessListener(ProductListSuccessListener(list, callback, 0))
                    .addOnFailureListener(PurchaseFailureListener(callback, 2))
        } else {
            // A null result or an empty data list adds nothing, but the follow-up query still
            // runs.
            if (result != null && !(result as OwnedPurchasesResult).inAppPurchaseDataList.isNullOrEmpty()) {
                list.addAll(result.inAppPurchaseDataList)
            }
            Iap.getIapClient(activity)
                    .obtainOwnedPurchases(request as OwnedPurchasesReq)
                    .addOnSuccessListener(ProductListSuccessListener(list, callback, 1))
                    .addOnFailureListener(PurchaseFailureListener(callback, 5))
        }
    }
}
