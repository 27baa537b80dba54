/*
 * Turns a purchases error into a localized message and reports it to the given
 * ShowActivePlansFunction as a failure with no product list. The callback is stored as a plain
 * function type, which it must implement.
 */
package app.billing

import android.content.Context
import com.revenuecat.purchases.PurchasesError
import it.Bratatix.arducontroller.activity.ActivityLicenza.ShowActivePlansFunction

class LicenseErrorHandler(
    private val context: Context,
    callback: ShowActivePlansFunction
) : (PurchasesError) -> Unit {
    private val errorCallback: (List<LicenseProduct>?, Boolean, String) -> Unit = callback

    override fun invoke(error: PurchasesError) {
        val message = context.getString(PurchaseUtils.getErrorMessageId(error))
        errorCallback(null, false, message)
    }
}
