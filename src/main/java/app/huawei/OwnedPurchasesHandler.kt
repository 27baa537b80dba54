package app.huawei

import android.app.Activity
import function.ResultFunction

/**
 * Adds the owned Huawei purchases, or the error that stopped the query, to the device report.
 */
class OwnedPurchasesHandler(
    private val map: LinkedHashMap<String, String>,
    private val activity: Activity,
    private val callback: HuaweiPurchases.InfoMapCallback
) : ResultFunction {
    override fun invoke(result: Any?, error: Any?) {
        if (error != null) {
            val status = (error as? PurchaseError)?.status
            map["HMS purchases error"] = "$error ${status?.statusCode ?: ""} ${status?.statusMessage ?: ""}".trim()
        } else {
            map["HMS purchases"] = (result as? List<*>).orEmpty().joinToString(", ", "[", "]")
        }
        callback.putInto(map)
    }
}
