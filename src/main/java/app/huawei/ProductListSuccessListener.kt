package app.huawei

import app.tasks.OnSuccessListener
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoResult
import function.ResultFunction

/**
 * The second query's results join the list gathered so far, which then goes to the callback.
 * productType 0 reads product info, any other value owned purchases.
 */
class ProductListSuccessListener(
    private val list: ArrayList<Any?>,
    private val callback: ResultFunction,
    private val productType: Int
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        if (productType == 0) {
            (result as? ProductInfoResult)?.productInfoList?.let { list.addAll(it) }
        } else {
            (result as? OwnedPurchasesResult)?.inAppPurchaseDataList?.let { list.addAll(it) }
        }
        callback.invoke(list, null)
    }
}
