/*
 * Turns fetched customer info into a license list: with no active subscriptions and no one-time
 * purchases, callback2 gets null and false; otherwise the ids are collected and offerings are
 * fetched, and the success or error callback makes the final callback2 call.
 */
package app.billing

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith

internal class PurchaserInfoCallback(
    private val callback2: (List<LicenseProduct>?, Boolean, String?) -> Unit

) : (CustomerInfo) -> Unit {

    override fun invoke(purchaserInfo: CustomerInfo) {
        val subscriptions = purchaserInfo.activeSubscriptions
        val purchases = purchaserInfo.nonSubscriptionTransactions
        if (subscriptions.isEmpty() && purchases.isEmpty()) {
            callback2.invoke(null, false, null)
        } else {
            // use all subscription and purchase skus as productIds
            val purchaseIds = purchases.map { it.productId }
            // Subscription ids come first, then one-time purchase ids; duplicates are kept.
            val allActiveSkuIds = mutableListOf<String>().apply {
                addAll(subscriptions)
                addAll(purchaseIds)
            }
            // True if any active entitlement is in a trial period; both callbacks pass this flag
            // on unchanged.
            val showTrialLabel = purchaserInfo.entitlements.active.values
                .any { it.periodType == PeriodType.TRIAL }
            // The first callback runs on error and lists bare ids; the second runs on success and
            // adds titles and dates.
            Purchases.sharedInstance.getOfferingsWith(
                FallbackProductCallback(allActiveSkuIds, callback2, showTrialLabel),
                OfferingsCallback(
                    purchaserInfo,
                    allActiveSkuIds,
                    purchaseIds,
                    callback2,
                    showTrialLabel
                )
            )
        }
    }
}
