/*
 * Asks the system to turn Bluetooth on from the devices fragment, and shows a long toast instead
 * when no activity can handle that request.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import it.Bratatix.arducontroller.activity.FragmentDispositiviBluetooth
import it.lannono.arducontroller.huawei.R

class BluetoothEnableAction(val bluetoothFragment: FragmentDispositiviBluetooth) : () -> Unit {
    override fun invoke() {
        val intent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
        try {
            // The result comes back to the fragment with request code 1.
            bluetoothFragment.startActivityForResult(intent, 1)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(bluetoothFragment.hostActivity, R.string.bluetooth_non_disponibile, Toast.LENGTH_LONG).show()
        }
        // This runs after the try/catch, so the flag is cleared on both the launch path and the
        // toast path.
        bluetoothFragment.enableRequested = false
    }
}
