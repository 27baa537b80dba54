/*
 * Concrete billing screen: initView only sets up the layout, and loadPurchases requests customer
 * info, whose result drives the rest of the flow through CustomerInfoLoadedHandler or
 * CustomerInfoErrorHandler. initView has to run before loadPurchases.
 */
package app.billing

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith

class NoAdsBillingActivity(
    activity: AppCompatActivity,
    entitlementId: String?,
    adsRemovedProvider: (() -> Boolean)?,
    purchaseCallback: ((Boolean, Activity, Boolean) -> Unit)?
) : BaseBillingActivity(activity, entitlementId, adsRemovedProvider, purchaseCallback) {

    override fun loadPurchases() {
        Purchases.sharedInstance.getCustomerInfoWith(
            CustomerInfoErrorHandler(this), CustomerInfoLoadedHandler(this)
        )
    }

    override fun initView() {
        setupLayout()
    }
}
