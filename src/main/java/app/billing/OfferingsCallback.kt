/*
 * Builds the license list once offerings arrive: products from every offering are flattened into
 * one list, then each requested id is matched against it and sent to callback2.
 */
package app.billing

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings

internal class OfferingsCallback(
    private val customerInfo: CustomerInfo,
    private val purchaseIds: List<String>,
    private val activeIds: List<String>,
    private val callback2: (List<LicenseProduct>?, Boolean, String?) -> Unit,
    private val showTrialLabel: Boolean

) : (Offerings) -> Unit {
    override fun invoke(offerings: Offerings) {
        // get the list of available products
        val offeringSkuDetails = offerings.all
            .map { it.value }
            .flatMap { it.availablePackages }
            .map { it.product }

        val allExpirationDates = customerInfo.allExpirationDatesByProduct
        val licenseProducts = purchaseIds.map {
            // First product with this id wins if several offerings contain it.
            val details = offeringSkuDetails
                .firstOrNull { skuDetails -> skuDetails.sku == it }
            // With no match the id is the name, e.g. "pro" stays "pro".
            val productName = details?.title ?: it
            val isActive = activeIds.contains(it)
            // The expiration date is null when customer info has none for this id.
            LicenseProduct(
                productName,
                it,
                allExpirationDates[it],
                isActive
            )
        }
        callback2.invoke(licenseProducts, showTrialLabel, null)
    }
}
