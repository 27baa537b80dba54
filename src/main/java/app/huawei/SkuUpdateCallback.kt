/*
 * Error-only callback for a SKU action: it shows the error, re-enables the view and ends its
 * loading, and a null error does nothing.
 */
package app.huawei

import it.lannono.butils.SkuView

class SkuUpdateCallback(
    private val billing: HuaweiBillingBase,
    private val skuView: SkuView
) : (BillingError?) -> Unit {
    override fun invoke(e: BillingError?) {
        e?.let {
            billing.showError(it)
            skuView.setEnabled(true)
            skuView.setLoading(false)
        }
    }
}
