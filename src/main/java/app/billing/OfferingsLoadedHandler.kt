/*
 * Fills the billing screen once offerings arrive. It reveals the header, hides the progress layout
 * and binds the three-month, annual and lifetime packages to their fixed SkuViews. Each package
 * comes from the chosen current offering and is compared with the same type from the "standard"
 * offering.
 */
package app.billing

import android.view.View
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import it.lannono.arducontroller.huawei.R
import it.lannono.butils.SkuView
import it.lannono.butils.TopBillingView

class OfferingsLoadedHandler(
    private val billingActivity: BaseBillingActivity,
    private val customerInfo: CustomerInfo
) : (Offerings) -> Unit {
    override fun invoke(offerings: Offerings) {
        val activity = billingActivity.activity
        activity.findViewById<TopBillingView>(R.id.top_billing_view).setVisibleAnimated(true)
        activity.findViewById<View>(R.id.progress_layout).visibility = View.GONE

        // If saleActive is set but no "sale" offering exists, currentOffering is null, every
        // package is null, and bindSkuView leaves all three views untouched.
        val currentOffering = if (billingActivity.saleActive) offerings["sale"] else offerings.current

        // A missing standard offering means none of the views shows as on sale.
        val standardOffering = offerings["standard"]

        val currentThreeMonth = currentOffering?.threeMonth
        val standardThreeMonth = standardOffering?.threeMonth
        val skuViewThreeMonth = activity.findViewById<SkuView>(R.id.sku_trimestrale_view)
        BaseBillingActivity.bindSkuView(billingActivity, currentThreeMonth, standardThreeMonth, skuViewThreeMonth, customerInfo)

        val currentAnnual = currentOffering?.annual
        val standardAnnual = standardOffering?.annual
        val skuViewAnnual = activity.findViewById<SkuView>(R.id.sku_annuale_view)
        BaseBillingActivity.bindSkuView(billingActivity, currentAnnual, standardAnnual, skuViewAnnual, customerInfo)

        val currentLifetime = currentOffering?.lifetime
        val standardLifetime = standardOffering?.lifetime
        val skuViewLifetime = activity.findViewById<SkuView>(R.id.sku_lifetime_view)
        BaseBillingActivity.bindSkuView(billingActivity, currentLifetime, standardLifetime, skuViewLifetime, customerInfo)
    }
}
