/*
 * Turns a tap on a device list row into opening the home tab screen for that device. Kind 0 reads
 * the row from the Bluetooth fragment's list and any other kind from the network fragment's list.
 * In both cases the device's string form goes out as the "dispositivo" extra.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import it.Bratatix.arducontroller.activity.ActivityTabHome
import it.Bratatix.arducontroller.activity.FragmentDispositiviBluetooth
import it.Bratatix.arducontroller.activity.FragmentDispositiviRete
import it.Bratatix.arducontroller.activity.GeneralFragment

class ItemClickHandler(val target: GeneralFragment, val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                // If kind 0 is paired with a target of another type, this cast throws
                // ClassCastException. The same holds for the network cast below.
                val bluetoothFragment = target as FragmentDispositiviBluetooth
                // position indexes devices directly, so the list must keep the same order as the
                // rows shown by the adapter.
                val device = bluetoothFragment.devices[position]
                val intent = Intent(bluetoothFragment.hostActivity, ActivityTabHome::class.java)
                intent.putExtra("dispositivo", device.toString())
                bluetoothFragment.startActivity(intent)
            }
            else -> {
                val reteFragment = target as FragmentDispositiviRete
                val device = reteFragment.devices[position]
                val intent = Intent(reteFragment.hostActivity, ActivityTabHome::class.java)
                intent.putExtra("dispositivo", device.toString())
                reteFragment.startActivity(intent)
            }
        }
    }
}
