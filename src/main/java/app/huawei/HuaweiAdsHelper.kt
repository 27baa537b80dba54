package app.huawei

import android.content.Context
import android.util.Log
import app.ads.AdCooldown
import app.ads.InterstitialLauncher
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd

/**
 * Controller per gli interstitial Huawei: il gemello di [app.ads.InterstitialManager] per HUAWEI Ads.
 *
 * [requestInterstitial] carica l'interstitial e aggiunge all'[interstitialLauncher] un callback
 * che ne richiede un altro quando l'interstitial interno viene mostrato.
 */
class HuaweiAdsHelper(context: Context) {

    companion object {
        var instance: HuaweiAdsHelper? = null
        var debug = false
    }

    var interstitialLauncher: InterstitialLauncher? = null

    val cooldown = AdCooldown(context)
    var interstitialAd: InterstitialAd? = null
    var adUnitId: String? = null

    var loading = false
    var loadedAt = 0L
    var failedLoads = 0

    fun isExpired(): Boolean = System.currentTimeMillis() - loadedAt > 5 * 60 * 1000   // 5 minuti

    /**
     * Richiede un nuovo interstitial a meno che sia già in caricamento, o già caricato e non scaduto
     */
    fun requestInterstitial(context: Context, interstitialUnitId: String) {
        val ad = interstitialAd
        if (!loading && !(ad != null && ad.isLoaded && !isExpired())) {
            if (debug) Log.d("HuaweiAds", "Start request new interstitial: $interstitialUnitId")
            adUnitId = interstitialUnitId
            val newAd = InterstitialAd(context)
            newAd.setAdId(interstitialUnitId)
            newAd.setAdListener(HuaweiAdListener(context, interstitialUnitId))
            interstitialAd = newAd
            loading = true
            newAd.loadAd(AdParam.Builder().build())
            interstitialLauncher?.onDismissListener = object : InterstitialLauncher.DismissListener {
                override fun onDismissed() = requestInterstitial(context, interstitialUnitId)
            }
        } else if (debug) {
            Log.d("HuaweiAds", "requestNewInterstitial: NO. IsAdLoading=$loading IsAdExpired=${isExpired()}")
        }
    }

    private inner class HuaweiAdListener(private val context: Context, private val unitId: String) : AdListener() {
        override fun onAdLoaded() {
            failedLoads = 0
            loadedAt = System.currentTimeMillis()
            loading = false
            if (debug) Log.d("HuaweiAds", "Interstitial loaded")
        }

        override fun onAdFailed(errorCode: Int) {
            failedLoads++
            loadedAt = 0
            loading = false
            if (debug) Log.d("HuaweiAds", "Load error: $errorCode. Numero di richieste di caricamento fallite: $failedLoads")
        }

        override fun onAdClosed() {
            // Chiuso l'annuncio ne carica uno nuovo
            interstitialAd = null
            requestInterstitial(context, unitId)
        }
    }
}
