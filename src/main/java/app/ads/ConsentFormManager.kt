package app.ads

import android.app.Activity
import android.content.Context
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import java.net.MalformedURLException
import java.net.URL

/**
 * consentForm is kept as a field because the listener shows it only after load() completes.
 */
class ConsentFormManager(val context: Context?) {
    var consentForm: ConsentForm? = null
    var allowWhenDestroyed = false

    /**
     * Carica il modulo del consenso
     */
    fun loadConsentForm(callback: StringCallback?) {
        // Without a context the method returns and callback is never called.
        val cont = context ?: return
        // If parsing fails, privacyUrl stays null and is still passed to the builder.
        var privacyUrl: URL? = null
        try {
            privacyUrl = URL("https://www.appmaker.example/privacy-policy/")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        try {
            consentForm = ConsentForm.Builder(cont, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        /**
                         * Metodo richiamato quando il modulo di consenso viene caricato
                         */
                        val activity = context as? Activity
                        // Only an Activity context can show the form; with any other context the
                        // form loads, is never shown, and callback never fires.
                        if (activity != null && (!activity.isFinishing || (!activity.isDestroyed && !allowWhenDestroyed))) {
                            consentForm?.show()
                        }
                    }

                    override fun onConsentFormOpened() {
                        /**
                         * This method is called when the consent form is opened
                         */
                    }

                    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
                        /**
                         * Metodo richiamato quando il modulo è chiuso
                         *
                         * @param consentStatus     Stato del modulo del consenso
                         * @param userPrefersAdFree `true` se l'utente sceglie la versione senza pubblicità dell'app
                         */
                        callback?.onResult(null)
                    }

                    override fun onConsentFormError(errorDescription: String) {
                        /**
                         * Metodo richiamato quando si verifica un errore del modulo
                         *
                         * @param errorDescription Descrizione dell'errore
                         */
                        callback?.onResult(errorDescription)
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()
            // show() is never called here; it happens in onConsentFormLoaded once loading
            // finishes.
            consentForm?.load()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // ex.message can be null, so the callback may get null here as well.
            callback?.onResult(ex.message)
        }
    }
}
