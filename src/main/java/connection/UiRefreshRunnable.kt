package connection

import android.view.View

/**
 * One update of the progress bar on the main thread: kind 0 restarts the countdown, 1 shows the
 * time left (hiding the bar when it is over), 2 hides it.
 */
class UiRefreshRunnable(val task: PollingTask, val kind: Int) : Runnable {
    override fun run() {
        val bar = task.progressBar
        when (kind) {
            0 -> {
                bar.visibility = View.VISIBLE
                bar.max = task.duration.toInt()
                bar.progress = task.duration.toInt()
            }
            1 -> {
                val remaining = task.duration - (System.currentTimeMillis() - task.startTime)
                if (remaining > 0) {
                    bar.progress = remaining.toInt()
                } else {
                    bar.visibility = View.INVISIBLE
                }
            }
            else -> bar.visibility = View.INVISIBLE
        }
    }
}
