/*
 * Shows one device's widgets in a swipe-to-refresh list, keeps them in step with the device, and
 * saves them per device. The arguments from newInstance set the widget kind: 1 is output, 2 is
 * digital input and 3 is analog input. The kind picks the preferences file, and the device type
 * picks either a network state owned here or the activity's Bluetooth connection. onViewCreated
 * restores the WidgetCompanion from that file, onStop writes it back, and the add and reorder
 * screens report changes through onActivityResult. Incoming text goes to parseMessage: a line
 * starting with "?" describes the board library, and other text carries underscore-separated
 * readings that are routed to widgets by pin.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import b2.AttributeResolver
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.huawei.hms.pay.R as HmsR
import h1.FragmentWidgetsBinding
import it.Bratatix.arducontroller.MyApplication
import it.Bratatix.arducontroller.ui.pages.various.GeneralFragment
import it.lannono.arducontroller.huawei.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import s2.ConnectionCallback
import s2.Device
import s2.DeviceConnection
import s2.DeviceState
import s2.EnvReadyHandler
import s2.LibraryConfig
import s2.MessageListener
import s2.NetworkDeviceState
import s2.SensorMessage
import t3.ScanThread
import u2.FragmentInterface
import u2.WidgetsMenuProvider
import y2.AnalogInputWidget
import y2.ButtonWidget
import y2.JoystickWidget
import y2.PwmWidget
import y2.RelayWidget
import y2.SensorWidget
import y2.StateWidget
import y2.Widget
import y2.WidgetCompanion
import java.lang.ref.WeakReference

/**
 * Fragment generale contenente una lista di widget.
 * Possono essere widget di vario tipo.
 */
class FragmentContenitoreWidgets : GeneralFragment(), FragmentInterface, MessageListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! uses are valid only while
     * the view exists.
     */
    private var binding: FragmentWidgetsBinding? = null
    private lateinit var activityTabHome: ActivityTabHome
    /**
     * The activity's Bluetooth connection. updateWidgets uses it to toggle the link, and for
     * device type 1 it also serves as deviceState.
     */
    private var deviceConnection: DeviceConnection? = null

    /**
     * Holds the widget list and its parent layout. It stays null when no device was passed,
     * because only onViewCreated builds it and only when deviceState is set.
     */
    private var widgetContainer: WidgetCompanion? = null
    private var widgetPreferences: SharedPreferences? = null
    private var device: Device? = null
    /**
     * Passed to every widget built or restored here. It stays null when the argument holds no
     * device, and then parseMessage ignores all messages.
     */
    private var deviceState: DeviceState? = null
    /**
     * True for kinds 2 and 3. It turns on reading all widgets aloud after each message and turns
     * off speech when a widget is added.
     */
    private var inputWidget = false
    /**
     * Set true in onResume and false in onPause, so the spoken readout in parseMessage happens
     * only while the fragment is in the foreground.
     */
    private var resumed = false
    private var widgetType = 0
    private val menuProvider = WidgetsMenuProvider(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the host is any other activity, so this fragment can only live inside
        // ActivityTabHome.
        activityTabHome = activity as ActivityTabHome
        deviceConnection = activityTabHome.connection
        // Device.parse gets the text stored under "dispositivo" by newInstance.
        device = Device.parse(requireArguments().getString("dispositivo"))
        widgetType = requireArguments().getInt("tipo_widget")

        when (widgetType) {
            1 -> {
                // Widgets di output
                inputWidget = false
                widgetPreferences = requireActivity().getSharedPreferences("digital_output_widgets", Activity.MODE_PRIVATE)
            }
            2 -> {
                // Widgets di input digitale
                inputWidget = true
                widgetPreferences = requireActivity().getSharedPreferences("digital_input_widgets", Activity.MODE_PRIVATE)
            }

            3 -> {
                // Widgets di input analogico
                inputWidget = true
                widgetPreferences = requireActivity().getSharedPreferences("analog_input_widgets", Activity.MODE_PRIVATE)
            }
            else -> throw IllegalArgumentException("Tipo widget non gestito nel fragment widget generale: $widgetType")
        }

        if (device != null) {
            // Inizializzo la corretta connessione in base al tipo di dispositivo
            when (device!!.type) {
                0 -> {
                    // Dispositivo di rete
                    val networkState = NetworkDeviceState(
                        requireActivity(),
                        device!!.address,
                        device!!.port
                    )
                    // The device timeout is stored in seconds, but the state takes milliseconds.
                    // For example, 5 seconds becomes 5000.
                    networkState.timeout = device!!.timeoutSeconds * 1000
                    // The listener is held weakly, so the network state does not keep a destroyed
                    // fragment alive. Replies reach parseMessage through it.
                    networkState.listener = WeakReference(this)
                    deviceState = networkState
                }
                1 ->  // Il deviceState è gestito dall'activity
                    deviceState = deviceConnection
                else -> throw IllegalArgumentException("Tipo dispositivo non valido: " + device!!.type)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is assembled by hand. Each required child is looked up in turn, and id
        // tracks the one being checked so the error can name the first that is missing.
        val view = inflater.inflate(R.layout.fragment_per_widgets, container, false)
        var id = R.id.add_button
        val addButton = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.add_button)
        if (addButton != null) {
            val coordinatorLayout = view as CoordinatorLayout
            id = R.id.layoutWidget
            val layoutWidget = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutWidget)
            if (layoutWidget != null) {
                id = R.id.swipe_container
                val swipeContainer = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipe_container)
                if (swipeContainer != null) {
                    // The root CoordinatorLayout is passed twice: once as the root and once as the
                    // coordinatorLayout used to anchor the Snackbar in parseMessage.
                    binding = FragmentWidgetsBinding(coordinatorLayout, addButton, coordinatorLayout, layoutWidget, swipeContainer)
                    return coordinatorLayout
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Request 1 comes from the add button. The extra "configurazione_widget" picks the
            // action: 1 and 2 add the widget, and 3 deletes the widget with the same id.
            resultCode == Activity.RESULT_OK && requestCode == 1 && data != null -> {
                val tipoConfigurazioneWidget = data.getIntExtra("configurazione_widget", 0)
                val widgetJson = data.getStringExtra("widget_json")
                val context = requireContext()
                val state = deviceState
                // No widget is built when the JSON is missing, when there is no device state, or
                // when parsing throws. In each case the method returns with no change.
                val widget: Widget? = if (widgetJson != null && state != null) {
                    try {
                        Widget.fromJson(JSONObject(widgetJson), context, state)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
                if (widget == null) return

                when (tipoConfigurazioneWidget) {
                    1, 2 -> {
                        widgetContainer?.add(widget)

                        // Only output widgets may announce themselves on add, and only when they
                        // give speech text and have speakOnAdd set.
                        if (!inputWidget) {
                            val container = widgetContainer
                            if (container != null && widget.speechText() != null && widget.speakOnAdd) {
                                val infoWidget = widget.speechText()
                                val textView = container.container.context.getString(R.string.lettura)
                                container.speaker.speak(infoWidget, textView)
                            }
                        }
                    }
                    3 -> {
                        val container = widgetContainer ?: return

                        // Deletion matches by id, because the returned widget is a new object
                        // rebuilt from JSON and not the one in the list.
                        val widgetDaEliminare =
                            container.widgets.find { item: Widget ->
                                item.id == widget.id
                            }
                        if (widgetDaEliminare != null) {
                            container.widgets.remove(widgetDaEliminare)

                            // Rimuovo la view
                            val widgetView = widgetDaEliminare.view
                            container.container.removeView(widgetView)
                            // The widget is unlinked from the list and the layout before remove()
                            // is called on it.
                            widgetDaEliminare.remove()
                        }
                    }
                }

            }
            // Request 2 returns the widget ids in their new order. Ids with no match are skipped,
            // and widgets whose id is absent are dropped from the list and the layout. For
            // example, widgets with ids 1, 2 and 3 and the reply [3, 1] leave widgets 3 then 1,
            // and widget 2 is gone.
            resultCode == Activity.RESULT_OK && requestCode == 2 && data != null -> {
                val idsWidgets = data.getLongArrayExtra("ids_widget") ?: return

                val container = widgetContainer ?: return

                val nextWidgets = ArrayList<Widget>(idsWidgets.size)
                for (idWidget in idsWidgets) {
                    val item = container.widgets.find { it.id == idWidget }
                    if (item != null) {
                        nextWidgets.add(item)
                    }
                }

                container.widgets = nextWidgets
                val viewGroup = container.container
                // All views are detached and re-added in the new order, so the layout matches
                // container.widgets.
                viewGroup.removeAllViews()
                nextWidgets.forEach { widget ->
                    viewGroup.addView(widget.view)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The list is saved as text under the device's key each time the fragment stops. If no
        // container was built, the saved text is "null". The restore in onViewCreated fails to
        // parse that text and starts an empty list.
        if (device != null && widgetPreferences != null) {
            val editor = widgetPreferences!!.edit()
            editor?.putString(device!!.preferenceKey(), widgetContainer.toString())?.apply()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true

        // For non-pro users, each resume may show an interstitial. When the counter allows it, a
        // loaded ad that has not expired is shown; an expired ad is reloaded instead; and when no
        // ad is loaded and loading has failed more than twice, the helper's fallback ad is shown.
        // Every ad shown is reported to the counter.
        if (!isProVersion) {
            val application = activity?.application as? MyApplication

            // Interstitial Google
            val interstitialHelper = application?.interstitialHelper
            if (interstitialHelper != null) {
                val fragmentActivity = requireActivity()
                val counter = interstitialHelper.counter
                counter.canShow()
                interstitialHelper.isAdExpired()
                if (counter.canShow()) {
                    if (interstitialHelper.interstitialAd != null) {
                        if (!interstitialHelper.isAdExpired()) {
                            interstitialHelper.interstitialAd!!.show(fragmentActivity)
                            counter.onAdShown()
                        } else {
                            val adUnitId = interstitialHelper.adUnitId
                            if (adUnitId != null) {
                                interstitialHelper.loadAd(fragmentActivity, adUnitId)
                            }
                        }
                    } else if (interstitialHelper.loadFailures > 2) {
                        val fallbackAd = interstitialHelper.fallbackAd
                        if (fallbackAd != null) {
                            fallbackAd.show(fragmentActivity)
                            counter.onAdShown()
                        }
                    }
                }
            }

            // Interstitial Huawei
            val huaweiHelper = application?.interstitialHuaweiHelper
            if (huaweiHelper != null) {
                val fragmentActivity = requireActivity()
                huaweiHelper.interstitialAd?.isLoaded
                val counter = huaweiHelper.counter
                counter.canShow()
                huaweiHelper.isAdExpired()
                if (counter.canShow()) {
                    val interstitialAd = huaweiHelper.interstitialAd
                    if (interstitialAd != null && interstitialAd.isLoaded) {
                        if (!huaweiHelper.isAdExpired()) {
                            huaweiHelper.interstitialAd!!.show(fragmentActivity)
                            counter.onAdShown()
                        } else {
                            val adUnitId = huaweiHelper.adUnitId
                            if (adUnitId != null) {
                                huaweiHelper.loadAd(fragmentActivity, adUnitId)
                            }
                        }
                    } else if (huaweiHelper.loadFailures > 2) {
                        val fallbackAd = huaweiHelper.fallbackAd
                        if (fallbackAd != null) {
                            fallbackAd.show(fragmentActivity)
                            counter.onAdShown()
                        }
                    }
                }
            }
        }

        // Each resume refreshes the widgets, which for a Bluetooth device toggles the connection
        // in updateWidgets.
        if ("release" != "screenshots") {
            updateWidgets()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)

        // The menu is tied to the view's lifecycle. It appears only while the view is resumed and
        // is removed when the view is destroyed.
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        val state = deviceState
        // Without a device state, no listeners are attached and no container is built, so the add
        // button and pull to refresh do nothing.
        if (state != null) {
            binding!!.swipeContainer.setOnRefreshListener(this)
            binding!!.swipeContainer.setColorSchemeColors(
                AttributeResolver.resolveColor(
                    requireContext(),
                    HmsR.attr.colorAccent
                )
            )

            binding!!.addButton.setOnClickListener {
                val context = requireContext()
                // The setup screen gets the widget kind and the ids already in use. Input kinds
                // also get the full current list as JSON.
                val intent = Intent(context, SetupWidgetActivity::class.java).apply {
                    putExtra(SetupWidgetActivity.MESSAGE_INPUT_TIPO_WIDGET, widgetType)
                    putExtra(SetupWidgetActivity.MESSAGE_IDS_WIDGETS,
                        widgetContainer?.widgets
                            ?.map { it.id }
                            ?.toLongArray())

                    if (widgetType == 2 || widgetType == 3) {
                        val json = widgetContainer?.toString()
                        putExtra(SetupWidgetActivity.MESSAGE_INPUT_WIDGETS_GIA_CONFIGURATI, json)
                    }
                }

                // Request code 1 sends the result to the add and delete branch of
                // onActivityResult.
                startActivityForResult(intent, 1)
            }

            // The key comes from the device, so each device and widget kind keeps its own saved
            // list.
            val serializedWidgets = widgetPreferences?.getString(device?.preferenceKey(), null)
            widgetContainer = if (serializedWidgets == null) {
                // Creo un nuovo set di widget vuoto
                WidgetCompanion(
                    binding!!.layoutWidget,
                    state
                )
            } else {
                try {
                    // Carico il set di widget dalle impostazioni
                    val widgetsJson = JSONArray(serializedWidgets)
                    WidgetCompanion.restore(
                        widgetsJson,
                        binding!!.layoutWidget,
                        state
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()

                    // Creo un nuovo set di widget vuoto
                    WidgetCompanion(
                        binding!!.layoutWidget,
                        state
                    )
                }
            }
        }

        if ("release" == "screenshots") {
            // Aggiungo al layout i widgets di esempio
            val context = requireContext()
            binding!!.layoutWidget.removeAllViews()
            when (widgetType) {
                1 -> {
                    // Widget relay
                    val relayWidget = RelayWidget(context, 2)
                    relayWidget.label = "Relay"
                    relayWidget.setValue(1f)
                    widgetContainer?.add(relayWidget)

                    // Widget PWM
                    val nuovoWidget = PwmWidget(context, 3)
                    nuovoWidget.label = "PWM LED"
                    nuovoWidget.setValue(185f)
                    widgetContainer?.add(nuovoWidget)

                    val buttonWidget = ButtonWidget(context, 5)
                    buttonWidget.label = "Button"
                    widgetContainer?.add(buttonWidget)
                }
                2 -> {
                    // Widget sensore DHT
                    val nuovoWidget = SensorWidget(context, 6)
                    nuovoWidget.label = "DHT11"
                    nuovoWidget.setValue(23f)
                    nuovoWidget.setSecondaryValue(45f)
                    widgetContainer?.add(nuovoWidget)

                    // Widget di stato
                    val thermometerStateWidget = StateWidget(context, 7)

                    thermometerStateWidget.label = "Reading state"
                    thermometerStateWidget.setValue(0f)
                    widgetContainer?.add(thermometerStateWidget)
                }
                3 -> {
                    val analogWidget1 = AnalogInputWidget(context, 1)
                    analogWidget1.label = null
                    analogWidget1.setValue(336f)
                    widgetContainer?.add(analogWidget1)

                    val analogWidget2 = AnalogInputWidget(context, 2)
                    analogWidget2.label = null
                    analogWidget2.setValue(314f)
                    widgetContainer?.add(analogWidget2)

                    val analogWidget3 = AnalogInputWidget(context, 3)
                    analogWidget3.label = null
                    analogWidget3.setValue(307f)
                    widgetContainer?.add(analogWidget3)
                }
                else -> {
                    throw IllegalArgumentException("Tipo widget non gestito nel fragment widget generale: $widgetType")
                }
            }
        }
    }

    /**
     * Acts as refresh. For Bluetooth it disconnects a live link, or starts a new one, using GATT
     * for LE devices and a socket otherwise. For network devices it refreshes the container. In
     * both cases it then reapplies the reserved-pin setting.
     */
    override fun updateWidgets() {
        if (device?.type == 1) {
            // Dispositivo bluetooth: mi disconnetto se connesso, altrimenti avvio la connessione
            val connection = deviceConnection
            if (connection != null) {
                if (connection.isConnected) {
                    connection.disconnect()
                    // The refresh runs right after disconnect, so the widgets reflect the dropped
                    // link.
                    widgetContainer?.refresh()
                } else {
                    val connection2 = activityTabHome.connection
                    if (connection2 != null && !connection2.isConnected) {
                        // On API 31 and up, both Bluetooth permissions are needed. If either is
                        // missing, they are requested together and the method returns, so nothing
                        // connects until the next refresh after they are granted.
                        val sdkInt = Build.VERSION.SDK_INT
                        val connectionActivity = connection2.activity
                        // From Android 12 (API 31) both Bluetooth permissions are checked before
                        // connecting. A missing one is asked for instead of connecting; the next
                        // refresh connects once it is granted.
                        val permissions = arrayOf("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN")
                        if (sdkInt >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                                connectionActivity,
                                "android.permission.BLUETOOTH_CONNECT"
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            requestPermissions(permissions, 0)
                            return
                        }
                        if (sdkInt >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                                connectionActivity,
                                "android.permission.BLUETOOTH_SCAN"
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            requestPermissions(permissions, 0)
                            return
                        }
                        // Any running discovery is cancelled before the connection is opened.
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
                        val bluetoothDevice = connection2.device
                        // A null Bluetooth device is not type LE, so it takes the socket branch
                        // with a null device.
                        if (bluetoothDevice != null && bluetoothDevice.type == BluetoothDevice.DEVICE_TYPE_LE) {
                            // Dispositivo Bluetooth Low Energy
                            connection2.usingGatt = true
                            val handlerMessaggi = ConnectionCallback(activityTabHome, 0)
                            val gattConnection = connection2.gattConnection
                            gattConnection.device = bluetoothDevice
                            gattConnection.callback = handlerMessaggi
                            gattConnection.connect()
                        } else {
                            val handlerMessaggi = ConnectionCallback(activityTabHome, 1)
                            val socketConnection = connection2.socketConnection
                            socketConnection.device = bluetoothDevice
                            socketConnection.callback = handlerMessaggi
                            socketConnection.connect()
                        }
                    }
                }
            }
        }

        if (device?.type == 0) {
            widgetContainer?.refresh()
        }

        // The preference defaults to true, so pins 0 and 1 stay reserved unless the user turns
        // this off.
        val preferences = PreferenceManager.getDefaultSharedPreferences(activityTabHome)
        val riservaPin = preferences.getBoolean("riserva_pin_01", true)
        widgetContainer?.setPinReserved(riservaPin)
    }

    override fun onRefresh() {
        updateWidgets()
        // The spinner is cleared as soon as updateWidgets returns.
        binding!!.swipeContainer.isRefreshing = false
    }

    override fun parseMessage(message: String) {
        if (deviceState == null) {
            return
        }

        val barDispositivo = activityTabHome.binding.barDispositivo
        // Each message pushes the bar's active window to 2 seconds from now. The thread is started
        // only when the bar is not already active.
        barDispositivo.activeUntil = System.currentTimeMillis() + 2000L
        if (!barDispositivo.isActive) {
            val handler = EnvReadyHandler(
                barDispositivo,
                1
            )
            ScanThread(handler, 1).start()
        }

        // Configuration line: "?" followed by "+"-separated fields: version, board, mode, pinA,
        // pinB, extra pins, a flag, library name, and for version 3 or later also widget ids and a
        // value. For example, "?3+1+0+2+3+-1+0+Lib+13,12+-1" sets pins 2 and 3 as widget ids, adds
        // no extras, names the library Lib, sets ids 13 and 12, and leaves the value unset.
        if (message.startsWith("?")) {
            var libraryConfig: LibraryConfig?
            try {
                val strings = message.substring(1).split(
                    "\\+".toRegex()
                ).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                libraryConfig = LibraryConfig()
                libraryConfig.version = strings[0].toInt()
                libraryConfig.boardType = strings[1].toInt()
                libraryConfig.mode = strings[2].toInt()
                libraryConfig.pinA = strings[3].toInt()
                libraryConfig.pinB = strings[4].toInt()
                // A value of -1 for either pin means the pair is not added to the widget ids.
                if (libraryConfig.pinA != -1 && libraryConfig.pinB != -1) {
                    libraryConfig.setWidgetIds(libraryConfig.pinA, libraryConfig.pinB)
                }

                val pinEstranei = strings[5]
                if (pinEstranei != "-1") {
                    for (item in pinEstranei.split(",".toRegex()).dropLastWhile { it.isEmpty() }) {
                        libraryConfig.extraIds.add(item.toInt())
                    }
                }

                val nessunProtocolloRile = strings[6].toInt()

                // For versions below 3 with the flag at 1, a fixed id set (4, 10, 11, 12, 13, 50,
                // 51 and 52) is applied.
                if (libraryConfig.version < 3 && nessunProtocolloRile == 1) {
                    libraryConfig.setWidgetIds(4, 10, 11, 12, 13, 50, 51, 52)
                }

                libraryConfig.libraryName = strings[7]

                if (libraryConfig.version >= 3) {
                    val widgetsString = strings[8]
                    if (widgetsString != "-1") {
                        val widgetIds = widgetsString.split(",")
                            .dropLastWhile { it.isEmpty() }
                            .map { it.toInt() }
                            .toTypedArray()
                            .toIntArray()
                        libraryConfig.setWidgetIds(*widgetIds)
                    }

                    val valoreStringa = strings[9]
                    if (valoreStringa != "-1") {
                        // A non-numeric value is stored as -1 instead of failing the whole line.
                        libraryConfig.value = valoreStringa.toIntOrNull() ?: -1
                    }
                }

            } catch (e: Exception) {
                Log.w("Dati Arduino", "Stringa di creazione dati arduino non valida: $message  |  " + e.message)
                libraryConfig = null
            }

            // Nascondo i widget il cui pin è presente in widgetIds
            val container = widgetContainer
            if (container != null && libraryConfig != null) {
                // The config is stored on Widget rather than on this fragment, and the null check
                // near the end of this method reads it back from there.
                Widget.libraryConfig = libraryConfig
                for (widget in container.widgets) {
                    // Only category 1 widgets are hidden or shown. Each one is visible exactly
                    // when its pin is not in widgetIds.
                    if (widget.category == 1) {
                        widget.setVisible(!libraryConfig.widgetIds.contains(widget.pin))
                    }
                }
            }

            // Controllo se il pin 0 e 1 è riservato all'arduinoController
            val settings = PreferenceManager.getDefaultSharedPreferences(activityTabHome)
            val riservaArduinoController = settings.getBoolean("riserva_pin_01", true)
            widgetContainer?.setPinReserved(riservaArduinoController)

            if (libraryConfig != null) {
                val avvisoNuovaLibreria = PreferenceManager.getDefaultSharedPreferences(
                    requireContext()
                ).getBoolean("avviso_nuova_libreria", true)
                // The notice appears once: setting activityTabHome.inputWidget to true blocks it
                // for later messages. It also needs the preference on and a version below the
                // latest.
                if (avvisoNuovaLibreria && libraryConfig.version < LibraryConfig.getLatest() && !activityTabHome.inputWidget) {
                    // Mostro che esiste una nuova versione della libreria
                    val index = LibraryConfig.getLatest()
                    val latestVersionName = LibraryConfig.versionNames[index]

                    if (latestVersionName != null) {
                        val snackbar = Snackbar.make(
                            binding!!.coordinatorLayout,
                            getString(R.string.vecchia_versione_libreria, latestVersionName),
                            Snackbar.LENGTH_LONG
                        )
                        // The action only dismisses the Snackbar.
                        snackbar.setAction(R.string.vai) { snackbar.dismiss() }
                        snackbar.show()
                        activityTabHome.inputWidget = true
                    }
                }
            }
        } else {
            // Aggiorno i widget con i dati dell'ultimo messaggio
            val container = widgetContainer
            // Reading text without any "_" is ignored. Otherwise each "_"-separated chunk is
            // "id+pin+value". For example, "X+5+23.5_X+6+NAN_" yields pin 5 with 23.5 and pin 6
            // with NaN, and the trailing empty chunk is dropped.
            if (container != null && message.contains("_")) {
                for (messaggioSingolo in message
                    .split("_".toRegex())
                    .dropLastWhile { it.isEmpty() }) {
                    // Elimino tutti i "_" rimanenti
                    val messaggioSingoloPulito = messaggioSingolo.replace("_", "")
                    val messaggioDecodificato: SensorMessage? =
                        try {
                            val strings = messaggioSingoloPulito.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }
                            val sensorIdText = strings[0]
                            // The type is the first entry of d._values() whose d.f text equals the
                            // first field, or 0 when none matches.
                            val sensorType =
                                com.revenuecat.purchases.d._values().find { tipo: Int ->
                                    com.revenuecat.purchases.d.f(tipo) == sensorIdText
                                } ?: 0
                            val pin = strings[1].toInt()
                            val value =
                                if (sensorType == 11) {
                                    0f
                                } else {
                                    if (strings[2].trim { it <= ' ' } == "NAN") {
                                        Float.NaN
                                    } else {
                                        strings[2].trim { it <= ' ' }.toFloat()
                                    }
                                }

                            SensorMessage.create(sensorType, pin, value)
                        } catch (e: Exception) {
                            // Stringa non decodificabile
                            null
                        }

                    if (messaggioDecodificato != null) {
                        if (messaggioDecodificato.type == 11) {
                            // Aggiorno i valori del joystick
                            val pin = messaggioDecodificato.pin
                            val widgetJoystick = container.widgets
                                .filterIsInstance<JoystickWidget>()
                                .find { it.joystickPin == pin }

                            if (widgetJoystick != null) {
                                val values = widgetJoystick.values
                                try {
                                    val strings = messaggioSingolo.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }
                                    values[0] = JoystickWidget.fromString(strings[2])
                                    values[1] = JoystickWidget.fromString(strings[3])
                                    values[2] = JoystickWidget.fromString(strings[4])
                                    values[3] = JoystickWidget.fromString(strings[5])
                                    values[4] = JoystickWidget.fromString(strings[6])
                                    values[5] = JoystickWidget.fromString(strings[7])
                                    widgetJoystick.update()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // Aggiorno il valore del widget
                            val widgetDaAggiornare = container.widgets.find { widget: Widget ->
                                widget.pin == messaggioDecodificato.pin
                            }

                            if (widgetDaAggiornare != null) {
                                if (messaggioDecodificato.type == 9) {
                                    widgetDaAggiornare.setSecondaryValue(messaggioDecodificato.value)
                                } else {
                                    widgetDaAggiornare.setValue(messaggioDecodificato.value)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Until a valid configuration line has been parsed, every message resets the widgets and
        // nothing is spoken.
        if (Widget.libraryConfig == null) {
            widgetContainer?.resetWidgets()
            return
        }

        // Input kinds read the whole serialized list aloud after every message, but only while
        // resumed and when at least one widget exists.
        if (inputWidget && resumed) {
            // Leggo ad alta voce
            if (widgetContainer == null || widgetContainer!!.widgets.isEmpty()) return

            val stringJson = widgetContainer!!.serialize()
            widgetContainer!!.speaker.speak(stringJson, null)
        }

    }

    companion object {
        /**
         * Builds the argument bundle that onCreate requires. The type must be 1, 2 or 3, or
         * onCreate throws.
         */
        fun newInstance(descrizioneDispositivo: String, tipo: Int): FragmentContenitoreWidgets {
            return FragmentContenitoreWidgets().apply {
                arguments = Bundle().apply {
                    putString("dispositivo", descrizioneDispositivo)
                    putInt("tipo_widget", tipo)
                }
            }
        }
    }

}
