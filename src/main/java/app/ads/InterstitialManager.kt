package app.ads

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Controller per gli interstitial.
 *
 * Dopo aver ottenuto l'id dell'interstitial ([requestInterstitial]), questo fa due cose:
 * 1. Carica l'interstitial
 * 2. Aggiunge al [interstitialLauncher] un callback al [onDismissed] che richiama [requestInterstitial]
 *
 * La funzione [show] con cui mostrare l'interstitial non è inclusa nella classe, e va eseguita
 * con l'istanza [interstitialLauncher]
 */
class InterstitialManager(context: Context) {

    companion object {
        var instance: InterstitialManager? = null
        var debug = false
    }

    var interstitialLauncher: InterstitialLauncher? = null

    val cooldown = AdCooldown(context)
    var interstitialAd: InterstitialAd? = null
    var adUnitId: String? = null

    var loading = false
    var loadedAt = 0L
    var failedLoads = 0

    /**
     * 5 * 60 * 1000 = 300000 ms. With loadedAt at 0 (never loaded, or after a failed load) this is
     * always true.
     */
    fun isExpired(): Boolean = System.currentTimeMillis() - loadedAt > 5 * 60 * 1000   // 5 minuti


    /**
     * Richiede un nuovo interstitial a meno che:
     * - L'interstitial è già in fase di caricamento
     * - L'interstitial è già stato caricato e non è ancora scaduto
     *
     * @param interstitialUnitId L'id dell'interstitial
     */
    fun requestInterstitial(context: Context, interstitialUnitId: String) {
        // Skips the request while a load is in flight or while an ad is held that is under 5
        // minutes old; an older ad gets replaced.
        if (!loading && !(interstitialAd != null && !isExpired())) {
            if (debug) Log.d("InterstitialManager", "Start request new interstitial: ${interstitialUnitId}")

            adUnitId = interstitialUnitId
            val builder = AdRequest.Builder()
            if (ConsentInformation.getInstance(context).consentStatus == ConsentStatus.NON_PERSONALIZED) {
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("npa", "1") })
            }

            if (debug) Log.d("InterstitialManager", "Personalized ad: ${ConsentInformation.getInstance(context).consentStatus != ConsentStatus.NON_PERSONALIZED}")

            InterstitialAd.load(context, interstitialUnitId, builder.build(), AdLoadCallback(context, this, interstitialUnitId))
            // AdLoadCallback clears this on success and on failure, which reopens the check above.
            loading = true
            // Re-registered on every request so that showing through the launcher starts the next
            // load with the same unit id.
            interstitialLauncher?.onDismissListener = ReloadOnDismiss(context, this, interstitialUnitId)
        } else {
            if (debug) Log.d("InterstitialManager", "requestNewInterstitial: NO. IsAdLoding=$loading IsAdLoaded=${interstitialAd != null} IsAdExpired=${isExpired()}")
        }
    }
}
