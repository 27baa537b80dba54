package app.ads

import it.lannono.firebaseutilsx.ActivityInternalInterstitial
import java.util.TimerTask

class InterstitialTimerTask(private val interstitial: ActivityInternalInterstitial) : TimerTask() {
    companion object {
        const val initialValue = 0
    }

    override fun run() {
        // TimerTask runs on a background timer thread, so countDown is posted to the UI thread.
        interstitial.runOnUiThread { interstitial.countDown() }
    }
}
