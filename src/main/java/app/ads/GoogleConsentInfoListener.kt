package app.ads

import app.billing.MessageCallbackAdapter
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

internal class GoogleConsentInfoListener(
    private val consentHelper: ConsentFormManager,
    private val callback: StringCallback?,
) : ConsentInfoUpdateListener {
    /**
     * Metodo richiamato quando c'è un cambiamento in relazione alle informazioni sul consenso
     * Controlla se l'utente si trova all'interno della Comunità Europea (EEA).
     * Controlla se l'utente ha dato il consenso (sulla base di annunci personalizzati o non personalizzati). In caso contrario, recupera il modulo del consenso
     *
     * @param consentStatus Stato del consenso
     */
    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        // Returns without calling callback, so the caller gets no result while allowWhenDestroyed
        // is set.
        if (consentHelper.allowWhenDestroyed) return

        val location =
            ConsentInformation.getInstance(consentHelper.context).isRequestLocationInEeaOrUnknown  // Restituisce true se l'utente è in zona EEA o se non è possibile determinare la sua locazione
        // Outside the EEA no form is needed and the callback gets null at once.
        if (location) {
            when (consentStatus) {
                ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED -> callback?.onResult(null)
                // UNKNOWN means no choice yet, so the form is loaded and its result goes to the
                // same callback.
                ConsentStatus.UNKNOWN -> consentHelper.loadConsentForm(MessageCallbackAdapter { callback?.onResult(it) })
                else -> {}
            }
        } else
            callback?.onResult(null)
    }

    override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
        // Falls back to a fixed text so a failure never reaches the callback as null.
        callback?.onResult(errorDescription ?: "Failed to update consent info")
    }
}
