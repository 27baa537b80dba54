/*
 * Rebuilds the Bluetooth fragment's device list from the adapter's paired devices and attaches a
 * new list adapter to the fragment's list view. Each paired entry becomes a Device built from 1,
 * its name and its address. Entries that are null, or that the Device constructor rejects with
 * ParametroNonValidoException, are skipped.
 */
package app.listeners

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.device.Device
import app.device.DeviceListAdapter
import it.Bratatix.arducontroller.activity.FragmentDispositiviBluetooth
import it.lannono.androidutilsx.exceptions.ParametroNonValidoException
import java.util.ArrayList

class BondedDevicesLoader(val bluetoothFragment: FragmentDispositiviBluetooth) : () -> Unit {
    override fun invoke() {
        // From API 31 on, reading bonded devices needs BLUETOOTH_CONNECT. Without it the method
        // returns early and leaves the previous list and adapter untouched.
        if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(bluetoothFragment.requireContext(), "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val pairedDevices = bluetoothFragment.bluetoothAdapter.bondedDevices
        // A new list replaces the old one, so devices no longer paired drop out on each load.
        bluetoothFragment.devices = ArrayList()
        pairedDevices.forEach { bluetoothDevice ->
            val device = try {
                bluetoothDevice?.let { e -> Device(1, e.name, e.address) }
            } catch (e: ParametroNonValidoException) {
                null
            }
            if (device != null) {
                bluetoothFragment.devices.add(device)
            }
        }
        // If listView is null, the adapter is built but never attached.
        DeviceListAdapter(bluetoothFragment.context, bluetoothFragment.devices).also { deviceListAdapter ->
            bluetoothFragment.listView?.let { list ->
                list.adapter = deviceListAdapter
            }
        }
    }
}
