package app.huawei

import android.app.Activity

object HuaweiPurchases {
    fun interface InfoMapCallback {
        fun putInto(map: LinkedHashMap<String, String>)
    }

    /**
     * Reads the purchases the Huawei account owns again; the callback gets their JSON texts or
     * the error.
     */
    fun restorePurchases(activity: Activity, callback: (List<String>?, BillingError?) -> Unit) =
        IapHelper.checkEnv(activity, callback)
}
