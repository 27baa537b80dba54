/*
 * Hosts one of three widget fragments under a tab bar for a device parsed from the launching
 * intent, and manages that device's connection while the screen is alive. onCreate builds the view
 * binding and parses the device, finishing at once if parsing fails. It then wires the tab
 * listener and, for device type 1, creates a DeviceConnection whose socket and GATT parts share
 * one BluetoothCallback. On a fresh start it picks the first tab and fragment from a stored
 * preference and clears the static widget lists; on recreation it recovers the fragment already in
 * the container. onConnectionChanged and onActivityResult forward work to that fragment, and
 * onDestroy tears down the connection state that onCreate set up.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBindings
import com.google.android.material.tabs.TabLayout
import it.Bratatix.arducontroller.ui.pages.various.GeneralActivity
import it.Bratatix.arducontroller.ui.views.BarDispositivo
import it.lannono.arducontroller.huawei.R
import java.io.IOException
import k3.AlwaysFinishDialog
import k3.DialogClickListener
import o2.DialogHelper
import p2.ActivityTabBinding
import s2.BluetoothCallback
import s2.BluetoothConnectionState
import s2.BluetoothSocketConnection
import s2.ConnectionListener
import s2.Device
import s2.DeviceConnection
import u2.FragmentFactory
import u2.TabSelectedListener
import y2.Widget
import y2.WidgetRegistry

/**
 * Schermata con le Fragment dei widget (uscite digitali, ingressi digitali e ingressi analogici).
 * Permette di selezionare le Fragment con Tab in stile Material Design
 */
class ActivityTabHome : GeneralActivity(), ConnectionListener {

    lateinit var binding: ActivityTabBinding

    var connection: DeviceConnection? = null
    var fragment: Fragment? = null
    var device: Device? = null
    var callback: BluetoothCallback? = null
    var pendingConnection: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_home)

        // Each required child is looked up in the freshly inflated view. A missing one throws
        // NullPointerException naming the resource.
        val view = layoutInflater.inflate(R.layout.activity_tab_home, null, false)
        val barDispositivo = ViewBindings.findChildViewById<BarDispositivo>(view, R.id.bar_dispositivo)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bar_dispositivo))
        val container = ViewBindings.findChildViewById<FrameLayout>(view, R.id.container)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.container))
        val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.tabLayout)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tabLayout))
        binding = ActivityTabBinding(view as LinearLayout, barDispositivo, container, tabLayout, 1)

        // Replaces the layout set above with the inflated root, so the views held by binding are
        // the ones on screen.
        setContentView(binding.root as LinearLayout)

        val dispositivoExtra = intent.getStringExtra("dispositivo")
        // parse may yield null. The early return after finish keeps the rest of onCreate from
        // dereferencing the device.
        device = Device.parse(dispositivoExtra)
        if (device == null) {
            Toast.makeText(this, "Invalid device", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        val actionBar = supportActionBar
        if (actionBar != null) actionBar.elevation = 0f
        (binding.barDispositivo as BarDispositivo).setNomeDispositivo(device!!.name)
        (binding.tabLayout as TabLayout).addOnTabSelectedListener(TabSelectedListener(this, device!!))

        // Only this device type gets a connection and callback. For other types both stay null,
        // and onDestroy skips its teardown.
        if(device!!.type == 1){
            callback = BluetoothCallback(this)
            connection = DeviceConnection(this, device!!.address)
            connection!!.socketConnection.callback = callback
            connection!!.gattConnection.callback = callback
        }

        // The default tab is applied only on a fresh start.
        if (savedInstanceState == null) {
            // Apertura con la scheda predefinita
            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            // A missing preference defaults to "digit_out", which gives tab index 0. An
            // unrecognised value gives index -1 and no fragment, so the container is left empty.
            val funzionePredefinita =
                preferences.getString("funzione_predefinita", "digit_out")
            val indexFragment: Int
            when (funzionePredefinita) {
                "digit_out" -> {
                    indexFragment = 0
                    fragment = FragmentFactory.newInstance(1, device!!)
                }
                "digit_in" -> {
                    indexFragment = 1
                    fragment = FragmentFactory.newInstance(2, device!!)
                }
                "analog_in" -> {
                    indexFragment = 2
                    fragment = FragmentFactory.newInstance(3, device!!)
                }
                else -> indexFragment = -1
            }

            (binding.tabLayout as TabLayout).setScrollPosition(indexFragment, 0f, true)
            val tab = (binding.tabLayout as TabLayout).getTabAt(indexFragment)
            tab?.select()

            if (fragment != null) supportFragmentManager.beginTransaction().replace(
                R.id.container,
                fragment!!
            ).commit()

            // Eliminare la lista di widget
            Widget.widgetIds?.clear()
            Widget.widgetNames?.clear()
            WidgetRegistry.registry?.clear()
        } else {
            // After recreation the fragment manager has already restored the shown fragment.
            fragment = supportFragmentManager.findFragmentById(R.id.container)
        }

        // Controllo se e' attiva l'opzione 'always_finish_activities'
        val alwaysFinishDialog = AlwaysFinishDialog(this)
        val context = alwaysFinishDialog.context
        if (Settings.System.getInt(context.applicationContext.contentResolver, "always_finish_activities", 0) == 1) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Attention!")
            builder.setMessage("This application is not compatible with the option \"Don't keep activities\".\nPlease disable this option.")
            builder.setPositiveButton("Developer Options", DialogClickListener(alwaysFinishDialog))
            builder.setNegativeButton("Cancel", DialogClickListener(alwaysFinishDialog, 0))
            val dialog = builder.create()
            dialog.show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the hosted fragment. With no fragment the activity finishes instead.
        fragment?.onActivityResult(requestCode, resultCode, data) ?: finish()
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        if(isConnected){
            if(fragment == null){
                finish()
                return
            }

            // Shadows the property with a cast, so this code assumes the hosted fragment is a
            // FragmentContenitoreWidgets.
            val fragment = fragment as FragmentContenitoreWidgets?
            if(fragment!!.activity != null && !fragment.requireActivity().isFinishing) {
                val connection = fragment.deviceConnection
                if (connection?.isConnected == true)
                    Toast.makeText(
                        fragment.context,
                        String.format(
                            "%s %s",
                            fragment.getString(R.string.connesso_con),
                            fragment.device?.name
                        ),
                        Toast.LENGTH_LONG
                    )
                        .show()

            }

            // Connects through the fragment's own connection. After 500 ms on the main looper, it
            // asks the fragment to read values.
            fragment.deviceConnection?.connect()
            Handler(Looper.getMainLooper()).postDelayed({
                ( fragment as FragmentContenitoreWidgets?)?.leggiValori()
            }, 500L)
        }else if(!this.isFinishing)
            // A lost connection shows an error dialog, except when the activity is already
            // finishing.
            DialogHelper.showDialog(this, R.string.attenzione, R.string.errore_connessione)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (connection != null) {
            val socketConnection = connection!!.socketConnection
            if (socketConnection.bluetoothDevice != null) {
                // The shared flag is cleared only when the socket has a Bluetooth device and the
                // flag is currently set.
                val connectionFlag = BluetoothConnectionState.connectionFlag
                if (connectionFlag.get()) {
                    connectionFlag.set(false)
                }
            }
        }

        if (connection != null) {
            val socketConnection = connection!!.socketConnection
            try {
                socketConnection.socket?.close()
            } catch (e: IOException) {
                Log.w(
                    BluetoothSocketConnection::class.java.simpleName,
                    "Errore disconnessione dispositivo bluetooth"
                )
                e.printStackTrace()
            }
            // The state is reset after the close attempt, whether or not the close threw.
            socketConnection.state.set(1)

            val gattConnection = connection!!.gattConnection
            try {
                // Exceptions from the GATT disconnect are swallowed, so the handler cleanup below
                // still runs.
                gattConnection.gatt?.disconnect()
            } catch (ignored: Exception) {
            }
        }

        // A null token removes every pending message and runnable queued on the callback, so none
        // can fire after the activity is gone.
        callback?.removeCallbacksAndMessages(null)
    }

}
