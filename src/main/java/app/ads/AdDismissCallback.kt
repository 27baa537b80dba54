/*
 * Handles an interstitial being closed: it clears the manager's loaded ad and asks for a new one
 * on the same unit id.
 */
package app.ads

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.FullScreenContentCallback

internal class AdDismissCallback(
    private val context: Context,
    private val manager: InterstitialManager,
    private val unitId: String
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Clearing the ad first lets requestInterstitial pass its already-loaded check, so the
        // reload can go ahead.
        manager.interstitialAd = null
        if (InterstitialManager.debug) Log.d("InterstitialManager", "Ad dismissed fullscreen content.")
        manager.requestInterstitial(context, unitId)
    }
}
