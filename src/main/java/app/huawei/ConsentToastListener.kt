/*
 * Consent status listener that updates the stored flag and the provider list, then opens the
 * consent dialog whenever the SDK says consent is needed, whatever the current status; nothing is
 * dispatched otherwise, and failures appear as a long toast with the SDK's description.
 */
package app.huawei

import android.widget.Toast
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener

class ConsentToastListener(private val owner: HuaweiConsentManager, private val callback: HuaweiConsentManager.DialogCallback?) : ConsentUpdateListener {
    override fun onSuccess(consentStatus: ConsentStatus, needConsent: Boolean, list: MutableList<AdProvider>?) {
        HuaweiConsentManager.consentRequired = needConsent
        list?.let {
            owner.adProviders.clear()
            owner.adProviders.addAll(it)
        }
        if (needConsent) HuaweiConsentManager.showConsentDialog(owner, list, callback)
    }

    override fun onFail(errorDescription: String) {
        Toast.makeText(owner.context, errorDescription, Toast.LENGTH_LONG).show()
    }
}
