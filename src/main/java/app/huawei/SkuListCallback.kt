/*
 * Fills the billing screen once product info arrives. The generic ResultFunction entry casts its
 * arguments and delegates to the typed invoke. That invoke hides the loading views and binds the
 * quarterly, yearly and lifetime SKU views, marking owned ones from the shared purchase ref.
 */
package app.huawei

import android.view.View
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.ProductInfo
import function.ResultFunction
import it.lannono.arducontroller.huawei.R
import it.lannono.butils.TopBillingView

class SkuListCallback(
    private val billing: HuaweiBillingBase,
    private val productsRef: kotlin.jvm.internal.Ref.ObjectRef<List<InAppPurchaseData>>
) : (List<ProductInfo>?, BillingError?) -> Unit, ResultFunction {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?, error: Any?) = invoke(result as List<ProductInfo>?, error as BillingError?)

    override fun invoke(products: List<ProductInfo>?, e: BillingError?) {
        val a = billing.activity
        // An empty or null list counts as failure even without an error, in which case showError
        // receives null.
        if (products.isNullOrEmpty()) {
            billing.showError(e)
            a.finish()
            return
        }

        // Each SKU view then gets the first product matching its period or price type; a view with
        // no match is left as the layout had it.
        a.findViewById<TopBillingView>(R.id.top_billing_view).setVisibleAnimated(false)
        a.findViewById<View>(R.id.progress_layout).visibility = View.GONE

        // Trimestrale
        HuaweiBillingBase.bindSkuView(
            billing = billing,
            data = products.find { it.subPeriod == "P3M" },
            skuView = a.findViewById(R.id.sku_trimestrale_view),
            purchased = productsRef.element
        )
        // Annuale
        HuaweiBillingBase.bindSkuView(
            billing = billing,
            data = products.find { it.subPeriod == "P1Y" },
            skuView = a.findViewById(R.id.sku_annuale_view),
            purchased = productsRef.element
        )
        // Lifetime
        HuaweiBillingBase.bindSkuView(
            billing = billing,
            data = products.find { it.priceType == 1 },
            skuView = a.findViewById(R.id.sku_lifetime_view),
            purchased = productsRef.element
        )
    }
}
