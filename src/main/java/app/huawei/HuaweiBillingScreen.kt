/*
 * Concrete billing screen whose layout hook calls startBilling, so initView's setupLayout call
 * ends in BaseBillingActivity's shared layout.
 */
package app.huawei

import androidx.appcompat.app.AppCompatActivity

class HuaweiBillingScreen(
    activity: AppCompatActivity,
    productIds: List<String>,
    publicKey: String?,
    purchaseCallback: BillingCallback?,
    errorCallback: ErrorCallback?
) : HuaweiBillingBase(activity, productIds, publicKey, purchaseCallback, errorCallback) {
    override fun setupLayout() {
        startBilling()
    }
}
