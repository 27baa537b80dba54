/*
 * After a store purchase succeeds, checks that the entitlement named by entitlementId is active in
 * the returned customer info. If it is, the purchase is reported through purchaseCallback with the
 * finish flag chosen in bindSkuView. If not, the view is re-enabled and a verification error is
 * shown.
 */
package app.billing

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.models.StoreTransaction
import it.lannono.arducontroller.huawei.R
import it.lannono.butils.SkuView

class SkuPurchaseSuccessHandler(
    private val billingActivity: BaseBillingActivity,
    private val finishAfterPurchase: Boolean,
    private val skuView: SkuView
) : (StoreTransaction, CustomerInfo) -> Unit {
    override fun invoke(storeTransaction: StoreTransaction, purchaserInfo: CustomerInfo) {
        // Dopo l'acquisto verifica che l'entitlement risulti attivo
        val verificationOk = purchaserInfo.entitlements[billingActivity.entitlementId ?: ""]?.isActive == true

        // On success the SkuView stays disabled and loading. purchaseCallback must be non-null
        // here, or the !! throws.
        if (verificationOk) {
            // Notifica l'acquisto confermato
            billingActivity.purchaseCallback!!.invoke(true, billingActivity.activity, finishAfterPurchase)
        } else {
            skuView.isEnabled = true
            skuView.setLoading(false)

            billingActivity.showError(R.string.butils_impossibile_verificare_acquisti)
        }
    }
}
