/*
 * On a fetch error, stores the error message under one fixed key in the ordered log map, then
 * passes the map on.
 */
package app.billing

import com.revenuecat.purchases.PurchasesError

internal class ErrorLogCallback(
    private val logInfo: LinkedHashMap<String, String>,
    private val callback: ReportCallback
) : (PurchasesError) -> Unit {

    override fun invoke(error: PurchasesError) {
        logInfo["getPInfoWith()"] = error.message
        callback.putInto(logInfo)
    }
}
