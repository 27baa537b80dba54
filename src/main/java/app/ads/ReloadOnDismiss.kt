/*
 * Dismiss listener that asks the manager to load a new interstitial for its stored unit id.
 */
package app.ads

import android.content.Context

internal class ReloadOnDismiss(private val context: Context, private val manager: InterstitialManager, private val unitId: String): InterstitialLauncher.DismissListener {
    override fun onDismissed() {
        manager.requestInterstitial(context, unitId)
    }
}
