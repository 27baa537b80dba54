/*
 * After a failed purchase, re-enables the tapped SkuView, stops its loading state and shows the
 * mapped message; a cancellation gets the cancelled message through that same mapping.
 */
package app.billing

import com.revenuecat.purchases.PurchasesError
import it.lannono.butils.SkuView

class SkuPurchaseErrorHandler(
    private val skuView: SkuView,
    private val billingActivity: BaseBillingActivity
) : (PurchasesError, Boolean) -> Unit {
    override fun invoke(error: PurchasesError, userCancelled: Boolean) {
        skuView.isEnabled = true
        skuView.setLoading(false)

        val userMessage = PurchaseUtils.getErrorMessageId(error)
        billingActivity.showError(userMessage)
    }
}
