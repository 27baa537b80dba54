package app.huawei

import android.app.Activity
import app.tasks.OnFailureListener
import com.huawei.hms.iap.IapApiException

/**
 * The IAP environment is not ready. When the user is not signed in, the HMS sign-in screen is
 * started (its answer comes back as request 8966).
 */
class EnvFailureHandler(
    private val activity: Activity,
    private val callback: (BillingError?) -> Unit,
    private val variant: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        var error = BillingError.UNKNOWN
        if (e is IapApiException) {
            when (e.statusCode) {
                60050 -> {
                    error = BillingError.NOT_LOGIN
                    if (e.status.hasResolution()) e.status.startResolutionForResult(activity, 8966)
                }
                60054 -> error = BillingError.AREA_NOT_SUPPORTED
            }
            error.status = e.status
        }
        callback(error)
    }
}
