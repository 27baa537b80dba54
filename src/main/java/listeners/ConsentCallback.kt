package listeners

import android.app.Activity
import android.widget.Toast
import app.ads.StringCallback
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi

/**
 * Result of the Google consent flow: 0 (settings) shows the error, if any; 1 (main screen) loads
 * the ads once consent has been handled.
 */
class ConsentCallback(private val activity: Activity, private val type: Int) : StringCallback {
    override fun onResult(str: String?) {
        when (type) {
            0 -> if (str != null) Toast.makeText(activity, str, Toast.LENGTH_LONG).show()
            else -> (activity as ActivityTabDispositivi).loadAds()
        }
    }
}
