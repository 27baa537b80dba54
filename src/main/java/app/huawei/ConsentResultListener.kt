/*
 * Handles the answer to a consent status request from the Huawei ads consent SDK. On success it
 * stores whether consent is needed and refreshes the owner's ad provider list. It then either
 * opens the consent dialog or passes the status value to HuaweiConsentManager. On failure it only
 * tells the callback's activity that the consent check is done.
 */
package app.huawei

import app.tabs.DevicesConsentCallback
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener

class ConsentResultListener(private val owner: HuaweiConsentManager, callback: DevicesConsentCallback?) : ConsentUpdateListener {
    private val callback: HuaweiConsentManager.DialogCallback? = callback

    override fun onSuccess(consentStatus: ConsentStatus, needConsent: Boolean, list: MutableList<AdProvider>?) {
        HuaweiConsentManager.consentRequired = needConsent
        // A null list keeps the previous providers unchanged.
        list?.let {
            owner.adProviders.clear()
            owner.adProviders.addAll(it)
        }
        if (needConsent) {
            if (consentStatus == ConsentStatus.UNKNOWN) HuaweiConsentManager.showConsentDialog(owner, list, callback)
            else HuaweiConsentManager.dispatchConsentStatus(consentStatus.value, callback)
        } else HuaweiConsentManager.dispatchConsentStatus(consentStatus.value, callback)
    }
    override fun onFail(errorDescription: String) {
        ConsentStatus.UNKNOWN.value
        if (callback != null) {
            (callback as DevicesConsentCallback).activity.onConsentChecked()
        }
    }
}
