/*
 * Writes each load result into the shared InterstitialManager. A failure raises failedLoads and
 * clears the ad and loadedAt. A success resets the counter, stores the ad with its load time and
 * attaches the dismiss callback that reloads.
 */
package app.ads

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class AdLoadCallback(
    private val context: Context,
    private val manager: InterstitialManager,
    private val unitId: String
): InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        manager.failedLoads++
        manager.loadedAt = 0
        // Resetting loading in both outcomes lets requestInterstitial start a new request.
        manager.loading = false
        manager.interstitialAd = null
        if (InterstitialManager.debug) {
            Log.d("InterstitialManager", "Load error: ${error.message}, Response infos: ${error.responseInfo?.adapterResponses?.joinToString(", ")}")
            Log.d("InterstitialManager", "Numero di richieste di caricamento fallite: ${manager.failedLoads}")
        }
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        super.onAdLoaded(ad)
        manager.failedLoads = 0
        // isExpired reads this timestamp, so after five minutes the stored ad can be replaced.
        manager.loadedAt = System.currentTimeMillis()
        manager.loading = false
        manager.interstitialAd = ad
        if (InterstitialManager.debug) {
            ad.responseInfo.mediationAdapterClassName?.let {
                Log.d("InterstitialManager", "Interstitial loaded. Adapter: $it")
            }
        }
        // The callback is attached to each new ad, so closing any ad clears it and starts the next
        // load.
        ad.fullScreenContentCallback = AdDismissCallback(context, manager, unitId)
    }
}
