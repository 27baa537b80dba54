/*
 * Counts any active subscription or any non-subscription transaction as a purchase and passes that
 * to setAdsRemovedState. A non-subscription transaction finishes the activity at once. Otherwise
 * offerings are fetched and handed, with this same customer info, to OfferingsLoadedHandler so
 * owned products can be marked.
 */
package app.billing

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith

class CustomerInfoLoadedHandler(private val billingActivity: BaseBillingActivity) :
        (CustomerInfo) -> Unit {
    override fun invoke(customerInfo: CustomerInfo) {
        val hasAnyActiveSubscription = customerInfo.activeSubscriptions.isNotEmpty()
        val isLifetime = customerInfo.nonSubscriptionTransactions.isNotEmpty()
        val hasAnyPurchase = hasAnyActiveSubscription || isLifetime
        billingActivity.setAdsRemovedState(hasAnyPurchase)

        if (isLifetime) {
            billingActivity.activity.finish()
        } else {
            Purchases.sharedInstance.getOfferingsWith(
                onError = OfferingsErrorHandler(billingActivity),
                onSuccess = OfferingsLoadedHandler(billingActivity, customerInfo)
            )
        }
    }
}
