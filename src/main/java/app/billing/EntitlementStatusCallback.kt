/*
 * Reports entitlement status as user-facing text: a fetch error becomes the localized string whose
 * resource id getErrorMessageId picks, and a missing or inactive entitlement becomes one fixed
 * localized string.
 */
package app.billing

import android.content.Context
import app.billing.PurchaseUtils.getErrorMessageId
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import it.lannono.arducontroller.huawei.R

internal class EntitlementStatusCallback(
    private val context: Context,
    private val listener: MessageListener,
    private val entitlementId: String
) : ReceiveCustomerInfoCallback {

    override fun onError(error: PurchasesError) {
        val resId = getErrorMessageId(error)
        val message = context.getString(resId)
        listener.onResult2(message)
    }

    override fun onReceived(customerInfo: CustomerInfo) {
        // Check if the entitlement is active
        val entitlement = customerInfo.entitlements[entitlementId]
        // Null only when the entitlement exists and is active; a missing key yields null, which
        // fails the true check and leads to the localized string.
        val message = if (entitlement?.isActive == true) {
            null
        } else
            context.getString(R.string.butils_impossibile_verificare_acquisti)
        listener.onResult2(message)
    }
}
