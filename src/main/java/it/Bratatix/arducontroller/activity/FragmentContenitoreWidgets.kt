/*
 * Hosts the editable widget panel for one device and one widget kind, and keeps it in step with
 * the board's serial text protocol. onActivityCreated picks the storage file, the data provider
 * and the saved widget list; onCreateView must already have set layout and progressBar for it.
 * Incoming text reaches onMessageReceived, which either stores board data in the shared
 * BaseWidget.arduinoData or pushes values into matching widgets. onResume starts the polling
 * thread and may show an interstitial, onPause stops the thread, and onStop writes the list back
 * under the device key. The static BaseWidget.arduinoData is shared by every instance.
 */
package it.Bratatix.arducontroller.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.google.android.gms.ads.interstitial.InterstitialAd
import it.Bratatix.arducontroller.MyApplication
import it.lannono.arducontroller.huawei.R
import connection.ArduinoData
import app.device.BluetoothConnection
import app.device.Command
import connection.DataProvider
import app.device.Device
import connection.PollingTask
import app.device.TextReceiver
import connection.ConnectionState
import connection.SerialDataProvider
import connection.UiRefreshRunnable
import app.widget.BaseWidget
import app.widget.CustomWidget
import app.widget.WidgetList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import app.ads.AdCooldown
import app.ads.InterstitialLauncher
import app.ads.InterstitialManager
import app.huawei.HuaweiAdsHelper

/**
 * Receives connection completion through the tab activity callback and message text through
 * TextReceiver.
 */
class FragmentContenitoreWidgets : GeneralFragment(), ActivityTabHome.TabActionCallback,
    TextReceiver {
    var tabHome: ActivityTabHome? = null
    var connection: BluetoothConnection? = null
    var widgetList: WidgetList? = null
    var preferences: SharedPreferences? = null
    var device: Device? = null
    var dataProvider: DataProvider? = null
    /**
     * True for widget kinds 2 and 3; input tabs re-send their values string after each reply and
     * on resume, output tabs do not.
     */
    var isInput = false
    /**
     * Set only between onResume and onPause; onMessageReceived checks it so a paused tab stops
     * re-sending.
     */
    var resumed = false
    var widgetType = 0
    /**
     * Created at the end of onActivityCreated; onPause and onResume dereference it with !!, so
     * they rely on that having run first.
     */
    var pollingTask: PollingTask? = null
    /**
     * Set in onCreateView and passed to every WidgetList built in onActivityCreated, which runs
     * after it.
     */
    var layout: LinearLayout? = null
    var progressBar: ProgressBar? = null
    var application: MyApplication? = null

    companion object {
        /**
         * The device goes in as its toString form and onActivityCreated rebuilds it with
         * Device.fromString, so the two keys and that string format must stay paired.
         */
        fun newInstance(
            tipoWidget: Int,
            dispositivo: Device
        ): FragmentContenitoreWidgets {
            return FragmentContenitoreWidgets().apply {
                arguments = Bundle().apply {
                    putInt("tipo_widget", tipoWidget)
                    putString("dispositivo", dispositivo.toString())
                }
            }
        }
    }

    /**
     * The toast is shown only when the fragment is attached, the activity is not finishing and the
     * link reports connected; the connect and refresh calls below run in every case.
     */
    override fun onComplete() {
        Log.d("provadev", "onBluetoothConnected")
        if (activity != null && !requireActivity().isFinishing && connection!!.isConnected) {
            Toast.makeText(
                context, String.format(
                    "%s %s", getString(R.string.connesso_con),
                    device!!.name
                ),
                Toast.LENGTH_LONG
            ).show()
        }
        connection!!.connect() //prendi i valori iniziali
        widgetList!!.refresh() //quindi aggiornalo
    }

    /**
     * A "?"-prefixed message carries board data; any other message carries widget values. Every
     * message also restarts the progress bar count and may trigger the next send.
     */
    override fun onMessageReceived(message: String) {
        Log.d("provadev", "onMessageReceived=message")
        val pollingTask = pollingTask
        if (pollingTask != null) {
            // riavvia il conteggio mostrato dalla progress bar
            pollingTask.startTime = System.currentTimeMillis()
            // The count restarts at zero with a two-second span. The UI update is posted through
            // the progress bar's Activity because messages can arrive off the main thread, and any
            // failure there is ignored.
            pollingTask.duration = 2000L
            try {
                (pollingTask.progressBar.context as Activity).runOnUiThread(UiRefreshRunnable(pollingTask, 0))
            } catch (e: Exception) {
            }
        }
        // Example: "?1+14+6+0+1+3,5,6+0+1.2" gives boardType 1, 14 digital pins, 6 analog pins, rx
        // 0, tx 1, PWM pins 3, 5 and 6, ethernetShield 0 and version "1.2".
        if (message.startsWith("?")) {
            // messaggio con i dati della scheda, campi separati da "+"
            var newArduinoData: ArduinoData?
            try {
                // Eight "+"-separated fields are read by index. A missing field or a bad number
                // throws, which leaves newArduinoData null and keeps the old board data.
                val campi = message.substring(1).split("\\+".toRegex()).dropLastWhile { it.isEmpty() }
                val dati = ArduinoData()
                dati.boardType = campi[0].toInt()
                dati.digitalPinCount = campi[1].toInt()
                dati.analogPinCount = campi[2].toInt()
                dati.rxPin = campi[3].toInt()
                dati.txPin = campi[4].toInt()
                // The rx and tx pins are reserved at once, so the widget loop below disables any
                // type-1 widget bound to either of them.
                dati.reservePins(dati.rxPin, dati.txPin)
                for (pin in campi[5].split(",".toRegex()).dropLastWhile { it.isEmpty() }) {
                    dati.pwmPins.add(pin.toInt())
                }
                dati.ethernetShield = campi[6].toInt()
                // Only a value of exactly 1 reserves the extra fixed pin set; other values reserve
                // nothing more.
                if (dati.ethernetShield == 1) {
                    dati.reservePins(4, 10, 11, 12, 13, 50, 51, 52)
                }
                dati.version = campi[7]
                newArduinoData = dati
            } catch (e: Exception) {
                Log.w("Dati Arduino", "Stringa di creazione dati arduino non valida: $message  |  ${e.message}")
                newArduinoData = null
            }
            // widgetList is read with !!, so a message arriving before onActivityCreated has built
            // the list would throw here.
            val list = widgetList!!
            if (newArduinoData != null) {
                BaseWidget.arduinoData = newArduinoData
                for (widget in list.widgets) {
                    if (widget.type == 1) {
                        // Type-1 widgets are re-enabled when their pin is no longer reserved, not
                        // just disabled.
                        widget.setEnabled(!newArduinoData.reservedPins.contains(widget.pin))
                    }
                }
            }
            // The preference default is true. This call runs after every board-data message, even
            // one that failed to parse.
            val riservaPin01 = PreferenceManager.getDefaultSharedPreferences(tabHome!!)
                .getBoolean("riserva_pin_01", true)
            widgetList!!.setEnabledAll(riservaPin01)
        } else {
            // valori dei widget separati da "_"
            val list = widgetList!!
            // A value message with no "_" is ignored entirely. Example: "Temp+7+21.5_Led+3+NAN_"
            // yields two parts, whose value fields parse as 21.5 and NaN.
            if (message.contains("_")) {
                // dropLastWhile removes the empty piece left by a trailing "_".
                for (parte in message.split("_".toRegex()).dropLastWhile { it.isEmpty() }) {
                    val testo = parte.replace("_", "")
                    var command: Command? = null
                    try {
                        val campi = testo.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }
                        val nome = campi[0]
                        // Type stays 0 when no entry of types() matches the name.
                        var type = 0
                        for (value in Command.types()) {
                            if (Command.typeName(value) == nome) {
                                type = value
                                break
                            }
                        }
                        // Any parse failure leaves command null, so that part is skipped silently
                        // and the remaining parts are still processed. Type 11 gets a fixed 0.0f
                        // because its third field is text, not a number.
                        command = Command.of(
                            type, campi[1].toInt(),
                            if (type == 11) 0.0f
                            else if (campi[2].trim { it <= ' ' } == "NAN") Float.NaN
                            else campi[2].trim { it <= ' ' }.toFloat()
                        )
                    } catch (e: Exception) {
                    }
                    if (command != null) {
                        // For type 11 the pin field holds the custom widget's customId, not a
                        // board pin.
                        if (command.type == 11) {
                            // widget personalizzato: aggiorna i sei testi
                            val id = command.pin
                            var customWidget: CustomWidget? = null
                            for (widget in list.widgets) {
                                if (widget is CustomWidget && widget.customId == id) {
                                    customWidget = widget
                                    break
                                }
                            }
                            if (customWidget != null) {
                                val testi = customWidget.valueValues
                                try {
                                    // The raw part is split again because fields 2 to 7 are six
                                    // encoded texts. Fewer than eight fields throws after the
                                    // earlier slots are written and before refreshValues runs.
                                    val valori = parte.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }
                                    testi[0] = CustomWidget.decode(valori[2])
                                    testi[1] = CustomWidget.decode(valori[3])
                                    testi[2] = CustomWidget.decode(valori[4])
                                    testi[3] = CustomWidget.decode(valori[5])
                                    testi[4] = CustomWidget.decode(valori[6])
                                    testi[5] = CustomWidget.decode(valori[7])
                                    customWidget.refreshValues()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            val pin = command.pin
                            var widget: BaseWidget? = null
                            // Only the first widget with that pin receives the value; later
                            // widgets sharing the pin are not updated.
                            for (w in list.widgets) {
                                if (w.pin == pin) {
                                    widget = w
                                    break
                                }
                            }
                            if (widget != null) {
                                // Type 9 goes through setValueQuiet and every other type through
                                // setValue.
                                if (command.type == 9) {
                                    widget.setValueQuiet(command.value)
                                } else {
                                    widget.setValue(command.value)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Until board data has been stored, each message asks for it again. After that, a resumed
        // input tab with widgets sends its values string after every message, so each reply leads
        // to the next send.
        if (BaseWidget.arduinoData == null) {
            widgetList!!.requestInitialData()
        } else if (isInput && resumed) {
            val list = widgetList!!
            if (list.widgets.isNotEmpty()) {
                list.callback.sendCommand(list.valuesString, null)
            }
        }
    }

    /**
     * Needs the host to be an ActivityTabHome and its application a MyApplication; both casts
     * throw otherwise.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d("provadev", "onActivityCreated")

        val hostActivity = activity!! // activity will never be null in onActivityCreated()
        application = hostActivity.application as MyApplication
        tabHome = hostActivity as ActivityTabHome

        connection = tabHome!!.connection
        // Both arguments come from newInstance; a fragment built without them fails here.
        device = Device.fromString(arguments!!.getString("dispositivo"))
        widgetType = arguments!!.getInt("tipo_widget")

        // Kind 1 is output and kinds 2 and 3 are input, each with its own preferences file. Any
        // other kind throws, so the fragment cannot start.
        preferences = when (widgetType) {
            1 -> {
                isInput = false
                tabHome!!.getSharedPreferences("digital_output_widgets", Context.MODE_PRIVATE)
            }

            2 -> {
                isInput = true
                tabHome!!.getSharedPreferences("digital_input_widgets", Context.MODE_PRIVATE)
            }

            3 -> {
                isInput = true
                tabHome!!.getSharedPreferences("analog_input_widgets", Context.MODE_PRIVATE)
            }

            else -> throw IllegalArgumentException("Tipo widget non gestito nel fragment widget generale: $widgetType")
        }

        // A mode other than 0 or 1 leaves dataProvider null for the widget list.
        when (device!!.mode) {
            // 1: si usa la connessione dell'activity
            1 -> {
                dataProvider = connection
            }

            // 0: si crea un provider dedicato al dispositivo
            0 -> {
                // Mode 0 gives this fragment its own provider for the device's port and address,
                // instead of the activity's shared connection.
                val provider = SerialDataProvider(tabHome, device!!.port, device!!.address)
                // The device timeout is multiplied by 1000; for example, a timeout of 3 becomes an
                // interval of 3000.
                provider.uiRefreshInterval = device!!.timeout * 1000
                // The provider holds this fragment only through a weak reference, so it does not
                // keep a destroyed fragment alive.
                provider.textReceiver = WeakReference(this)
                dataProvider = provider
            }
        }

        //se i widget sono memorizzati, caricali, altrimenti creane una lista vuota
        val json = preferences!!.getString(device!!.key, null)
        // The key is the device's key, so each device keeps its own list inside the file chosen
        // above.
        if (json == null) {
            widgetList = WidgetList(layout, dataProvider)
        } else {
            try {
                val array = JSONArray(json)
                // Malformed JSON falls to the outer catch, and a bad widget falls to the inner
                // one. Both end with an empty WidgetList.
                var caricati: WidgetList? = WidgetList(layout, dataProvider)
                // All or nothing: one widget that fails to load discards the whole loaded list,
                // and the tab starts from an empty one.
                try {
                    for (i in 0 until array.length()) {
                        caricati!!.addOrReplace(
                            BaseWidget.createFromJson(array.get(i) as JSONObject, layout!!.context, dataProvider)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Views added by widgets that loaded before the failure are removed, so the
                    // empty list and the container agree.
                    layout!!.removeAllViews()
                    caricati = WidgetList(layout, dataProvider)
                }
                widgetList = caricati
            } catch (ex: JSONException) {
                ex.printStackTrace()
                widgetList = WidgetList(layout, dataProvider)
            }
        }
        // Only mode 0 refreshes here; mode 1 refreshes from onComplete, onResume or the read menu
        // item.
        if (device!!.mode == 0) {
            widgetList!!.refresh()
        }
        // The task draws on the progress bar inflated in onCreateView.
        pollingTask = PollingTask(progressBar)
    }


    /**
     * Viene richiamato quando si aggiunge, ordina, rimuove o modifica un widget.
     *
     * @param requestCode Codice di richiesta.
     * @param resultCode  Codice risultato: è andato tutto ok se è RESULT_OK.
     * @param data        Intent. Può essere nullo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Codes 1 and 2 match the startActivityForResult calls in onOptionsItemSelected, which add
        // a widget and reorder widgets respectively.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) { //sicurezza con "data != null"
            val configurazioneWidget = data.getIntExtra("configurazione_widget", 0)
            val json = data.getStringExtra("widget_json")
            // A JSON or creation failure yields null; the branches below then use it with !!.
            val widget: BaseWidget? = try {
                BaseWidget.createFromJson(JSONObject(json!!), tabHome, dataProvider)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // Codes 1 and 2 add or modify a widget, and code 3 removes one. Any other value
            // changes nothing.
            when (configurazioneWidget) {
                // aggiunta o modifica
                1, 2 -> {
                    widgetList!!.addOrReplace(widget)
                    // Output tabs send the new widget's value text at once, labeled with the read
                    // string, but only when the widget has a value text and is enabled.
                    if (!isInput) {
                        val list = widgetList!!
                        if (widget!!.valueText != null && widget.enabled) {
                            list.callback.sendCommand(
                                widget.valueText,
                                list.container.context.getString(R.string.lettura)
                            )
                        }
                    }
                }

                // rimozione
                3 -> {
                    // The list entry is found by id, not by identity, because the result holds a
                    // freshly built copy of the widget.
                    val list = widgetList!!
                    val id = widget!!.id
                    var daRimuovere: BaseWidget? = null
                    for (w in list.widgets) {
                        if (w.id == id) {
                            daRimuovere = w
                            break
                        }
                    }
                    if (daRimuovere != null) {
                        list.widgets.remove(daRimuovere)
                        // The widget leaves the list and the container, and release is called, all
                        // only when a matching id exists.
                        list.container.removeView(daRimuovere.view)
                        daRimuovere.release()
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2 && data != null) { //ActivityOrdinaWidget
            // The ids arrive in the new order. Each id is looked up in the current list, so the
            // result keeps the same widget objects.
            val smistamentoWidget = data.getLongArrayExtra("ids_widget")!!
            //recupero l'oggetto widget e lo aggiungo alla lista, svuotato quella di prima
            val list = widgetList!!
            val ordinati = ArrayList<BaseWidget?>(smistamentoWidget.size)
            for (id in smistamentoWidget) {
                var trovato: BaseWidget? = null
                for (w in list.widgets) {
                    if (w.id == id) {
                        trovato = w
                        break
                    }
                }
                ordinati.add(trovato)
            }
            // The list is replaced and the views are re-added in the same order, which keeps the
            // list and the screen aligned. An id with no match stays null, and its addView call
            // then throws.
            list.widgets = ordinati
            val container = list.container
            container.removeAllViews()
            for (w in ordinati) {
                container.addView(w!!.view)
            }
        }
    }

    /**
     * Crea la View del FragmentContenitoreWidgets, che è costituita dal layout dei widget e da una ProgressBar.
     *
     * @param inflater           Inflater.
     * @param container          Contenitore.
     * @param savedInstanceState Stato salvato.
     * @return Viene restituita la View del fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Enables this fragment's entries in the options menu handled by onOptionsItemSelected.
        setHasOptionsMenu(
            true
        )

        val view = inflater.inflate(R.layout.fragment_per_widgets, container, false)
        layout = view.findViewById(R.id.layoutWidget)
        progressBar = view.findViewById(R.id.progressBar)
        // Hidden at start; the polling task drives it afterward.
        progressBar!!.visibility = View.INVISIBLE
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.lettura -> {
                // A mode-1 device whose shared connection exists but is down is reconnected
                // through a new callback. In any other state the read item only refreshes the
                // widgets.
                if (device!!.mode == 1
                    && connection != null && !connection!!.isConnected
                ) {
                    val connessione = tabHome!!.connection!!
                    val callback = BluetoothCallback(tabHome!!)
                    connessione.callback = callback
                    connessione.Task(callback).execute()
                } else {
                    widgetList!!.refresh()
                }
                true
            }

            R.id.aggiungiWidget -> {
                val intent = Intent(context, ActivityGridWidgets::class.java)
                intent.putExtra("tipo_widget", widgetType)
                // Started from the tab activity with request code 1, which onActivityResult treats
                // as add, modify or remove.
                tabHome!!.startActivityForResult(intent, 1)
                true
            }

            R.id.ordina_widget -> {
                val intentOrdinamento = Intent(context, ActivityOrdinaWidget::class.java)
                // The current list's string form is passed to the ordering screen, which returns
                // ids under request code 2.
                intentOrdinamento.putExtra("lista_widget", widgetList!!.toString())
                tabHome!!.startActivityForResult(intentOrdinamento, 2)
                true
            }

            R.id.info_arduino -> {
                // Opens the board information screen, which has no result to handle.
                startActivity(Intent(context, ActivityListDatiArduino::class.java))
                true
            }

            else -> tabHome!!.onOptionsItemSelected(item)
        }
    }

    /**
     * Clearing running stops the polling thread started in onResume.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        val pollingTask = pollingTask!!
        if (pollingTask.running) {
            pollingTask.running = false
        }
        // The shared connection flag is cleared only when this fragment's connection has a socket.
        if (connection != null && connection!!.socket != null && ConnectionState.isConnected) {
            ConnectionState.isConnected = false
        }
    }

    /**
     * Shows at most one interstitial from each ad manager, then restarts polling, refreshes the
     * connection, sends initial values and applies the pin-reservation setting.
     */
    override fun onResume() {
        super.onResume()
        Log.d("provadev", "onResume")

        resumed = true

        // Each manager acts only once its own cooldown has elapsed. A loaded, unexpired ad is
        // shown and the cooldown reset. An expired ad triggers a new request without a reset. With
        // no loaded ad and more than two failed loads (three or more), the internal launcher is
        // shown and the cooldown reset.
        if (!isAdFree()) {
            val googleAdManager = application!!.googleAdManager
            if (googleAdManager != null) {
                val adActivity: FragmentActivity = activity!!
                val cooldown: AdCooldown = googleAdManager.cooldown
                if (InterstitialManager.debug) {
                    Log.d(
                        "InterstitialManager",
                        "showInterstitial called. Annuncio caricato: ${googleAdManager.interstitialAd != null}" +
                                ". Tempo trascorso: ${cooldown.isElapsed()}. Scaduto: ${googleAdManager.isExpired()}."
                    )
                }
                if (cooldown.isElapsed()) {
                    if (googleAdManager.interstitialAd != null) {
                        if (!googleAdManager.isExpired()) {
                            val interstitialAd: InterstitialAd = googleAdManager.interstitialAd!!
                            interstitialAd.show(adActivity)
                            cooldown.reset()
                            if (InterstitialManager.debug) {
                                Log.d("InterstitialManager", "interstitial showed")
                            }
                        } else {
                            // annuncio scaduto: ne carica uno nuovo
                            val adUnitId = googleAdManager.adUnitId
                            // With no ad unit id, the expired ad is neither replaced nor shown.
                            if (adUnitId != null) {
                                googleAdManager.requestInterstitial(adActivity, adUnitId)
                            }
                        }
                    } else if (googleAdManager.failedLoads > 2) {
                        // Without a launcher nothing is shown and the cooldown is not reset, so
                        // the check repeats on the next resume.
                        val launcher: InterstitialLauncher? = googleAdManager.interstitialLauncher
                        if (launcher != null) {
                            launcher.show(adActivity)
                            cooldown.reset()
                            if (InterstitialManager.debug) {
                                Log.d("InterstitialManager", "internal interstitial showed")
                            }
                        }
                    } else if (InterstitialManager.debug) {
                        Log.d(
                            "InterstitialManager",
                            "Numero di richieste di caricamento fallite (${googleAdManager.failedLoads}), ancora non sufficienti per mostrare l'interstitial interno."
                        )
                    }
                }
            }
            // Same sequence as above for the second manager, which also requires the ad's isLoaded
            // flag before it counts as loaded.
            val huaweiAdManager = application!!.huaweiAdManager
            if (huaweiAdManager != null) {
                val adActivity: FragmentActivity = activity!!
                val huaweiCooldown: AdCooldown = huaweiAdManager.cooldown
                if (HuaweiAdsHelper.debug) {
                    val ad = huaweiAdManager.interstitialAd
                    Log.d(
                        "HuaweiAds",
                        "Show interstitial called. Ad loaded: ${ad != null && ad.isLoaded}" +
                                ". Tempo trascorso: ${huaweiCooldown.isElapsed()}. IsAdExpired=${huaweiAdManager.isExpired()}"
                    )
                }
                if (huaweiCooldown.isElapsed()) {
                    val ad = huaweiAdManager.interstitialAd
                    if (ad != null && ad.isLoaded) {
                        if (!huaweiAdManager.isExpired()) {
                            huaweiAdManager.interstitialAd!!.show(adActivity)
                            if (HuaweiAdsHelper.debug) {
                                Log.d("HuaweiAds", "Interstitial showed")
                            }
                            huaweiCooldown.reset()
                        } else {
                            // annuncio scaduto: ne carica uno nuovo
                            val adUnitId = huaweiAdManager.adUnitId
                            if (adUnitId != null) {
                                huaweiAdManager.requestInterstitial(adActivity, adUnitId)
                            }
                        }
                    } else if (huaweiAdManager.failedLoads > 2) {
                        val launcher: InterstitialLauncher? = huaweiAdManager.interstitialLauncher
                        if (launcher != null) {
                            launcher.show(adActivity)
                            huaweiCooldown.reset()
                            if (HuaweiAdsHelper.debug) {
                                Log.d("HuaweiAds", "internal interstitial showed")
                            }
                        }
                    } else if (HuaweiAdsHelper.debug) {
                        Log.d(
                            "HuaweiAds",
                            "Numero di richieste di caricamento fallite (${huaweiAdManager.failedLoads}), ancora non sufficienti per mostrare l'interstitial interno."
                        )
                    }
                }
            }
        }

        val pollingTask = pollingTask!!
        // The running flag keeps a repeated resume from starting a second polling thread.
        if (!pollingTask.running) {
            pollingTask.running = true
            Thread(pollingTask).start()
        }

        // Runs only when the shared connection is already up; a down connection is left for the
        // read menu item.
        if (connection != null && connection!!.isConnected) {
            connection!!.connect()
            widgetList!!.refresh()
        }

        // For a mode-0 input tab this first send starts the exchange that onMessageReceived keeps
        // going while the tab stays resumed.
        if (device!!.mode == 0 && isInput) {
            val list = widgetList!!
            if (list.widgets.isNotEmpty()) {
                list.callback.sendCommand(list.valuesString, null)
            }
        }
        // Applied on every resume, with true as the default.
        val riservaPin01 = PreferenceManager.getDefaultSharedPreferences(tabHome!!)
            .getBoolean("riserva_pin_01", true)
        widgetList!!.setEnabledAll(riservaPin01)
    }


    override fun onStop() {
        super.onStop()
        // onActivityCreated reads this string back as a JSONArray under the same key and file, so
        // WidgetList's toString must keep producing that format. apply writes asynchronously.
        preferences!!.edit()
            .putString(device!!.key, widgetList!!.toString())
            .apply()
    }
}
