/*
 * On a customer-info load failure, shows the mapped error message and closes the host activity.
 */
package app.billing

import com.revenuecat.purchases.PurchasesError

class CustomerInfoErrorHandler(private val billingActivity: BaseBillingActivity) :
        (PurchasesError) -> Unit {
    override fun invoke(error: PurchasesError) {
        billingActivity.showError(PurchaseUtils.getErrorMessageId(error))
        billingActivity.activity.finish()
    }
}
