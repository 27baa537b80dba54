package iap

import android.content.Context
import app.billing.MessageListener
import app.huawei.BillingError
import app.huawei.BillingErrorMapper
import com.huawei.hms.iap.entity.InAppPurchaseData
import it.lannono.arducontroller.huawei.R
import org.json.JSONException

/**
 * Tells the listener null when one of the owned purchases is a valid licence (a subscription
 * that has not expired, or a bought one-time product), else a message.
 */
class OwnedPurchasesCallback(
    private val context: Context,
    private val listener: MessageListener
) : (List<String>?, BillingError?) -> Unit {
    override fun invoke(purchases: List<String>?, e: BillingError?) {
        if (e != null) {
            listener.onResult2(context.getString(BillingErrorMapper.map(e)))
            return
        }
        val now = System.currentTimeMillis()
        val owned = purchases.orEmpty().mapNotNull {
            try { InAppPurchaseData(it) } catch (ex: JSONException) { ex.printStackTrace(); null }
        }
        val valid = owned.any { (it.isSubValid && it.expirationDate > now) || (it.kind == 1 && it.purchaseState == 0) }
        listener.onResult2(if (valid) null else context.getString(R.string.butils_impossibile_verificare_acquisti))
    }
}
