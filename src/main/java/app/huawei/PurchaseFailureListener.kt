package app.huawei

import app.tasks.OnFailureListener
import com.huawei.hms.iap.IapApiException
import function.ResultFunction

// variant identifies the caller; the handling is the same for all of them
class PurchaseFailureListener(private val callback: ResultFunction, private val variant: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Non-IAP exceptions and unlisted status codes stay UNKNOWN.
        var status: PurchaseError = PurchaseError.UNKNOWN
        if (e is IapApiException) {
            // Map IAP status codes to purchase errors
            when (e.statusCode) {
                60005 -> status = PurchaseError.NETWORK
                60050 -> status = PurchaseError.NOT_LOGIN
                60054 -> status = PurchaseError.AREA_NOT_SUPPORTED
            }
            // The raw IAP status is attached to the chosen error before it is passed on.
            status.status = e.status
        }
        // The callback always receives a null result alongside the error.
        callback.invoke(null, status)
    }
}
