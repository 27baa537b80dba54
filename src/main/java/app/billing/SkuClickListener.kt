package app.billing

import android.view.View
import app.huawei.BillingError
import app.huawei.HuaweiBillingBase
import app.huawei.IapHelper
import app.huawei.PurchaseFailureListener
import app.huawei.SkuUpdateCallback
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.PurchaseIntentReq
import function.ResultFunction
import it.lannono.butils.SkuView

/**
 * Asks the Huawei IAP to buy the product and starts its payment screen, whose answer comes back
 * to the billing screen as request 8965. A failed request puts the card back.
 */
class SkuClickListener(
    private val billing: HuaweiBillingBase,
    private val skuInfo: ProductInfo,
    private val skuView: SkuView,
    private val purchased: List<InAppPurchaseData>?,
    private val variant: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        skuView.isEnabled = false
        skuView.setLoading(true)
        // Buying while another plan is owned changes the plan
        IapHelper.saleActive = !purchased.isNullOrEmpty()

        val request = PurchaseIntentReq().apply {
            productId = skuInfo.productId
            priceType = skuInfo.priceType
        }
        val onError = SkuUpdateCallback(billing, skuView)
        val activity = billing.activity
        Iap.getIapClient(activity).createPurchaseIntent(request)
            .addOnSuccessListener { result -> result.status.startResolutionForResult(activity, 8965) }
            .addOnFailureListener(PurchaseFailureListener(ResultFunction { _, e -> onError(e as BillingError?) }, 6))
    }
}
