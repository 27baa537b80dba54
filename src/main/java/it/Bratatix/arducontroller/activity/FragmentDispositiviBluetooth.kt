/*
 * Shows a list of Bluetooth devices, with a text view shown when the list is empty, and a floating
 * add button. Both get click handlers that take this fragment. Each time the fragment starts, it
 * first checks that the device has a Bluetooth adapter. It then asks PermissionRequester to ensure
 * Bluetooth permissions, handing it one of two actions built with this fragment:
 * BondedDevicesLoader or BluetoothEnableAction. Which one it picks depends on the adapter state
 * and the enableRequested flag.
 */
package it.Bratatix.arducontroller.activity

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.device.Device
import app.device.PermissionRequester
import app.listeners.BluetoothEnableAction
import app.listeners.BondedDevicesLoader
import app.listeners.ItemClickHandler
import app.listeners.ViewClickHandler
import it.lannono.arducontroller.huawei.R

/**
 * The views are assigned in onCreateView, so they stay null until the view is inflated.
 */
class FragmentDispositiviBluetooth : GeneralFragment() {
    private var tabActivity: ActivityTabDispositivi? = null
    var listView: ListView? = null
    private var aggiungiButton: FloatingActionButton? = null

    private lateinit var bluetoothPermissionsManager: PermissionRequester
    /**
     * The value is null on hardware without Bluetooth, and onStart checks for that before using
     * it.
     */
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    var devices = ArrayList<Device>()
    /**
     * While this is true and the adapter is off, onStart passes the enable action. Once it is
     * false, onStart passes the loader even when the adapter is disabled.
     */
    var enableRequested = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        tabActivity = activity as ActivityTabDispositivi?
        setHasOptionsMenu(true)

        val v = inflater.inflate(R.layout.fragment_dispositivi, container, false)
        listView = v.findViewById(R.id.listView)
        val emptyTextView = v.findViewById<TextView>(R.id.emptyView)
        // This is created here rather than in onStart, because onStart uses this lateinit property
        // and must come after the view is created.
        bluetoothPermissionsManager = PermissionRequester(this)

        listView?.also {
            it.emptyView = emptyTextView
            it.onItemClickListener = ItemClickHandler(this, 0)
        }

        aggiungiButton = v.findViewById(R.id.aggiungiButton)
        aggiungiButton?.also {
            // This keeps the button drawn above the list, which shares the same parent layout.
            it.bringToFront()
            it.setOnClickListener(ViewClickHandler(this, 1))
        }

        return v
    }

    override fun onStart() {
        super.onStart()

        // When there is no adapter, the add button is hidden and only a long toast is shown, so no
        // permission request happens.
        if (bluetoothAdapter == null) {
            aggiungiButton?.hide()
            Toast.makeText(tabActivity, R.string.bluetooth_non_disponibile, Toast.LENGTH_LONG).show()
        } else {
            // For example, with the adapter off and enableRequested true, the enable action is
            // passed. With the adapter on, or with enableRequested false, the loader is passed.
            if (bluetoothAdapter.isEnabled || !enableRequested) {
                bluetoothPermissionsManager.ensureBluetoothPermissions(BondedDevicesLoader(this))
            } else {
                bluetoothPermissionsManager.ensureBluetoothPermissions(BluetoothEnableAction(this))
            }
        }
    }

}
