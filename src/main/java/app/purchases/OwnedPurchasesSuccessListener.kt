package app.purchases

import app.huawei.CacheManager
import app.tasks.OnSuccessListener
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import function.ResultFunction

/**
 * The last owned-purchase query: its purchases join the list, which is stored and handed on.
 */
class OwnedPurchasesSuccessListener(
    private val purchaseList: ArrayList<String>,
    private val cache: CacheManager,
    private val callback: ResultFunction
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        (result as? OwnedPurchasesResult)?.inAppPurchaseDataList?.let { purchaseList.addAll(it) }
        cache.save(purchaseList)
        callback.invoke(purchaseList, null)
    }
}
