package it.Bratatix.arducontroller.activity

import it.lannono.arducontroller.huawei.R
import utils.DialogUtils
import java.lang.ref.WeakReference

/**
 * Outcome of a Bluetooth connection attempt: on success the shown tab starts reading, on failure
 * the connection error is shown.
 */
open class BluetoothCallback(activity: ActivityTabHome) {
    val activity = WeakReference(activity)

    fun onConnectionResult(connected: Boolean) {
        val tabHome = activity.get() ?: return
        if (connected) {
            (tabHome.currentFragment as ActivityTabHome.TabActionCallback?)?.onComplete()
        } else if (!tabHome.isFinishing) {
            DialogUtils.showAlert(tabHome, R.string.attenzione, R.string.errore_connessione)
        }
    }
}
