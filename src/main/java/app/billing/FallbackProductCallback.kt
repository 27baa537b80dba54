package app.billing

import com.revenuecat.purchases.PurchasesError

internal class FallbackProductCallback(
    private val purchaseIds: List<String>,
    private val callback2: (List<LicenseProduct>?, Boolean, String?) -> Unit,
    private val showTrialLabel: Boolean
) : (PurchasesError) -> Unit {

    /**
     * The error is ignored: each id becomes its own name and SKU, with no expiration and marked
     * inactive.
     */
    override fun invoke(error: PurchasesError) {
        // revert back to a list of products based on their SKU
        val licenseProducts = purchaseIds.map {
            LicenseProduct(it, it, null, false)
        }
        callback2.invoke(licenseProducts, showTrialLabel, null)
    }
}
