package connection

import android.app.Activity
import android.widget.ProgressBar

/**
 * Drives the "data received" bar: while running it redraws the countdown set by startTime and
 * duration every 50 ms, and hides the bar when stopped.
 */
class PollingTask(progressBar: ProgressBar?) : Runnable {
    val progressBar: ProgressBar = progressBar!!

    @Volatile
    var running = false

    @Volatile
    var startTime = 0L

    @Volatile
    var duration = 0L

    override fun run() {
        val activity = progressBar.context as? Activity ?: return
        try {
            while (running && !activity.isFinishing) {
                activity.runOnUiThread(UiRefreshRunnable(this, 1))
                Thread.sleep(50)
            }
        } catch (ignored: InterruptedException) {
        }
        activity.runOnUiThread(UiRefreshRunnable(this, 2))
    }
}
