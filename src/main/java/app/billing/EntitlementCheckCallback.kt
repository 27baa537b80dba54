/*
 * Checks one entitlement in fetched customer info and reports a single result to the listener: on
 * a fetch error it sends the error code's enum name, otherwise the value chosen below.
 */
package app.billing

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback

internal class EntitlementCheckCallback(
    private val entitlementId: String,
    private val listener: MessageListener
) : ReceiveCustomerInfoCallback {

    override fun onError(error: PurchasesError) {
        // Uses the enum constant's name, so the text is never null or empty and cannot be confused
        // with the two success results.
        val message = error.code.name
        listener.onResult2(message)
    }

    override fun onReceived(customerInfo: CustomerInfo) {
        // null when the entitlement is active, an empty message otherwise
        val entitlement = customerInfo.entitlements[entitlementId]
        val message = if (entitlement?.isActive == true) {
            null
        } else
            ""
        listener.onResult2(message)
    }
}
