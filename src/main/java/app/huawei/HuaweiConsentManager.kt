package app.huawei

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.tabs.DevicesConsentCallback
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.consent.bean.AdProvider
import com.huawei.hms.ads.consent.constant.ConsentStatus
import com.huawei.hms.ads.consent.inter.Consent
import it.lannono.adconsent.ui.ContainerView
import it.lannono.arducontroller.huawei.R

/**
 * Consenso per gli annunci HUAWEI Ads: [ConsentResultListener] e [ConsentToastListener] ricevono la
 * risposta di Consent.requestConsentUpdate e mostrano il dialog del consenso quando serve.
 */
class HuaweiConsentManager(activity: Activity) {

    /**
     * Segna chi riceve l'esito del consenso
     */
    interface DialogCallback

    val context: Activity = activity
    val adProviders: MutableList<AdProvider> = ArrayList()
    var destroyed = false
    var dialog: AlertDialog? = null

    companion object {
        /**
         * True se l'utente si trova in una zona in cui serve il consenso (null finché non si sa)
         */
        var consentRequired: Boolean? = null

        /**
         * Il dialog del consenso: la scelta viene salvata con Consent.setConsentStatus e poi applicata
         */
        fun showConsentDialog(owner: HuaweiConsentManager, providers: List<AdProvider>?, callback: DialogCallback?) {
            val activity = owner.context
            if (owner.destroyed || activity.isFinishing) return
            // Pagine del dialog: benvenuto (con i fornitori), opzioni, fornitori; la scelta lo chiude
            val pages = ContainerView(activity)
            pages.fornitori = providers.orEmpty().map { it.name }
            pages.closeListener = { personalized: Any? ->
                owner.dialog?.dismiss()
                val status = if (personalized == true) ConsentStatus.PERSONALIZED else ConsentStatus.NON_PERSONALIZED
                Consent.getInstance(activity).setConsentStatus(status)
                dispatchConsentStatus(status.value, callback)
            }
            owner.dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.consenso_annunci_personalizzati)
                .setView(pages)
                .setCancelable(false)
                .show()
        }

        /**
         * Applica lo stato del consenso alle richieste di annunci, poi avvisa chi aspetta l'esito
         */
        fun dispatchConsentStatus(value: Int, callback: DialogCallback?) {
            HwAds.setRequestOptions(HwAds.getRequestOptions().toBuilder().setNonPersonalizedAd(value).build())
            if (callback != null) {
                (callback as DevicesConsentCallback).activity.onConsentChecked()
            }
        }
    }
}
