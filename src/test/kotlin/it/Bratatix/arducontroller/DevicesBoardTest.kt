/*
 * Robolectric tests of the device screen against ArduinoBoardStub, over a loopback TCP port and
 * over a shadow RFCOMM socket, plus the Bluetooth tab of the devices screen. Each test saves
 * widget lists as JSON arrays in the per-tab preference files, opens ActivityTabHome for a device,
 * and then polls with waitFor. Polling is needed because board replies arrive on other threads and
 * reach the widgets only when the main looper runs. The static fields of BaseWidget and
 * CustomWidget are cleared before each test because they are shared across the process. After each
 * test, the screen is torn down and the board closed. Malformed replies are fed straight to the
 * fragment or to the screen's handler to check how frames are parsed.
 */
package it.Bratatix.arducontroller

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.widget.Button
import android.widget.GridView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import app.device.BluetoothConnection
import app.device.Device
import app.device.DeviceRepository
import app.widget.BaseWidget
import app.widget.CustomWidget
import board.ArduinoBoardStub
import com.google.android.material.tabs.TabLayout
import it.Bratatix.arducontroller.activity.ActivityConfWidgetSwitch
import it.Bratatix.arducontroller.activity.ActivityDispositivo
import it.Bratatix.arducontroller.activity.ActivityGridWidgets
import it.Bratatix.arducontroller.activity.ActivityListDatiArduino
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.Bratatix.arducontroller.activity.ActivityTabHome
import it.Bratatix.arducontroller.activity.FragmentContenitoreWidgets
import it.Bratatix.arducontroller.activity.FragmentDispositiviBluetooth
import it.lannono.arducontroller.huawei.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

/** The device screen against the board stand-in, over TCP and over an RFCOMM socket; the Bluetooth tab. */
@RunWith(RobolectricTestRunner::class)
class DevicesBoardTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val board = ArduinoBoardStub()
    /**
     * Kept so that stop can tear the screen down and the tests can recreate, pause or resume it.
     */
    private var screen: ActivityController<ActivityTabHome>? = null

    @Before
    fun reset() {
        // These statics outlive a test. Clearing arduinoData matters because one test asserts that
        // it stays null after a refused connection.
        BaseWidget.layoutInflater = null
        BaseWidget.digitalPinSet = null
        BaseWidget.analogPinSet = null
        BaseWidget.arduinoData = null
        CustomWidget.customIds = null
    }

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        board.close()
    }

    /**
     * Runs the main looper and checks the condition every 20 ms, failing after 8000 ms. Work done
     * on the connection threads only reaches the widgets once the looper has run.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Saves the widgets as one JSON array, for example "[a,b]", under the device name in the given
     * preferences file.
     */
    private fun store(file: String, key: String, vararg widgets: String) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
            .putString(key, widgets.joinToString(",", "[", "]")).commit()
    }

    /**
     * The id is the class id followed by the pin digits, so widget(10, 5, 0) gets id 105. The
     * extra text is appended as it stands and must begin with a comma.
     */
    private fun widget(classId: Int, pin: Int, tipoPin: Int, extra: String = "") =
        "{\"id\":$classId$pin,\"pin\":$pin,\"class_id\":$classId,\"tipo_pin\":$tipoPin$extra}"

    private fun open(device: Device): ActivityTabHome {
        val intent = Intent(context, ActivityTabHome::class.java).putExtra("dispositivo", device.toString())
        screen = Robolectric.buildActivity(ActivityTabHome::class.java, intent).setup()
        return screen!!.get()
    }

    private fun shown(home: ActivityTabHome) = home.currentFragment as FragmentContenitoreWidgets

    private fun value(widget: BaseWidget, id: Int) =
        widget.view.findViewById<android.view.View>(id).findViewById<TextView>(R.id.valoreTextView).text.toString()

    /** Types the board's address and port into the device form, as a user does. */
    private fun networkDevice(host: String, port: Int): Device {
        // The device form is filled in and submitted, and the saved device is then read back from
        // DeviceRepository under the name "Uno".
        val form = Robolectric.buildActivity(ActivityDispositivo::class.java).setup().get()
        form.nameEditText.setText("Uno")
        form.addressEditText.setText(host)
        form.portEditText.setText("$port")
        form.timeoutEditText.setText("3")
        form.findViewById<Button>(R.id.okButton).performClick()
        return Device.fromString(DeviceRepository(context).prefs.getString("Uno", null))!!
    }

    @Test
    fun outputsOverTcpReadAndCommandTheBoard() {
        // Port 0 lets the board pick a free port, which startTcp returns. The queued reply sets
        // pin 5 to HIGH, as the first wait checks.
        val port = board.startTcp(0)
        board.reply("DW+5+1_")
        // Class ids 10, 11 and 14 on pins 5, 6 and 7 become the switch, the seek bar and the push
        // button used below.
        store("digital_output_widgets", "Uno", widget(10, 5, 0), widget(11, 6, 0), widget(14, 7, 0))
        val home = open(networkDevice(board.host(), port))
        val list = shown(home).widgetList!!
        val switch = list.widgets[0].view.findViewById<Button>(R.id.toggleButton)
        waitFor("the switch state") { switch.text == "HIGH" }
        assertEquals("Arduino Uno", BaseWidget.arduinoData.boardType)
        // The board type and its PWM pins are set from the board's reply to the info request.
        assertEquals(setOf(3, 5, 6, 9, 10, 11), BaseWidget.arduinoData.pwmPins.toSet())

        switch.performClick()
        waitFor("the switch echo") { switch.text == "LOW" }
        assertEquals(0f, board.pin(5))

        val seekBar = list.widgets[1].view.findViewById<SeekBar>(R.id.seekBar)
        // Calling the listener directly with fromUser true mimics a drag. The write to pin 6 is
        // sent only on onStopTrackingTouch.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 200, true)
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        waitFor("the PWM write") { board.pin(6) == 200f }

        list.widgets[2].view.findViewById<android.view.View>(R.id.pushButton).performClick()
        waitFor("the button press") { board.pin(7) == 1f }

        shown(home).onOptionsItemSelected(RoboMenuItem(R.id.info_arduino))
        val info = shadowOf(home).nextStartedActivity
        assertEquals(ActivityListDatiArduino::class.java.name, info.component!!.className)
        // Recreated (as on rotation), the screen hands incoming data to its restored tab.
        screen!!.recreate()
        // A whole frame ending in "~" is handed to the recreated screen's handler, and the
        // restored tab updates its switch.
        screen!!.get().handler!!.handleMessage(Message.obtain(null, 0, "DW+5+1_~"))
        assertEquals("HIGH", shown(screen!!.get()).widgetList!!.widgets[0].view.findViewById<Button>(R.id.toggleButton).text)
        // Widgets are kept for the device.
        screen!!.pause().stop()
        assertEquals(3, org.json.JSONArray(context.getSharedPreferences("digital_output_widgets", 0).getString("Uno", null)).length())
    }

    @Test
    fun inputsOverTcpShowEachWidgetKind() {
        val port = board.startTcp(0)
        // The DHT widget takes type 11 and a unit. The custom widget enables values 1 to 6 except
        // 2, via abilita_valore_N flags.
        store("digital_input_widgets", "Uno", widget(12, 3, 0), widget(15, 2, 0, ",\"tipo_dht\":11,\"umisura\":0"),
            widget(16, 4, 0, ",\"umisura\":0"))
        store("analog_input_widgets", "Uno", widget(13, 0, 1), widget(17, 1, 1, ",\"indice_tensione\":0,\"umisura\":0"),
            widget(18, 2, 2, ",\"id_widget_custom\":2" + (1..6).joinToString("") { ",\"abilita_valore_$it\":${it != 2}" }))
        val home = open(networkDevice(board.host(), port))
        // Tab 1 holds the digital inputs and tab 2 the analog inputs, and each list is loaded when
        // its tab is selected.
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor("the digital inputs") { shown(home).widgetList?.widgets?.size == 3 }
        val digital = shown(home).widgetList!!.widgets
        waitFor("the digital input values") { value(digital[2], R.id.viewTemperatura) == "25.5 °C" }
        assertEquals("HIGH", digital[0].view.findViewById<Button>(R.id.toggleButton).text)
        assertEquals("22 °C", value(digital[1], R.id.viewTemperatura))
        assertEquals("42 %", value(digital[1], R.id.viewUmidita))
        // Setting 0 directly shows "0.0 °C", formatted with one decimal place.
        digital[2].setValue(0f)
        assertEquals("0.0 °C", value(digital[2], R.id.viewTemperatura))

        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        waitFor("the analog inputs") { shown(home).widgetList?.widgets?.size == 3 }
        val analog = shown(home).widgetList!!.widgets
        waitFor("the analog values") { value(analog[2], R.id.valueView1) == "21" }
        assertEquals("100", value(analog[0], R.id.rawView))
        assertEquals("53.7 °C", value(analog[1], R.id.viewTemperatura))
        // Slot 2 is off, so the second view shows slot 3.
        assertEquals("23", value(analog[2], R.id.valueView2))
    }

    @Test
    fun badRepliesAndARefusedConnection() {
        val loopback = InetAddress.getLoopbackAddress()
        // The port is bound and then released, so the connection to it is refused.
        val closed = ServerSocket(0, 1, loopback).use { it.localPort }
        store("digital_output_widgets", "Uno", widget(10, 5, 0), widget(11, 6, 0))
        val home = open(networkDevice(loopback.hostAddress!!, closed))
        val fragment = shown(home)
        waitFor("the connection error") { ShadowToast.showedToast("Reading board data: Connection error") }
        assertNull(BaseWidget.arduinoData)

        // A malformed info frame leaves arduinoData null, while a well-formed one sets it along
        // with the reserved pin set expected below.
        fragment.onMessageReceived("?1+14+x")
        assertNull(BaseWidget.arduinoData)
        fragment.onMessageReceived("?2+54+16+0+1++1+2.0")
        assertEquals(setOf(0, 1, 4, 10, 11, 12, 13, 50, 51, 52), BaseWidget.arduinoData.reservedPins)
        // Within one message, a pin with an unreadable value shows "-" on its switch, a valid PWM
        // value shows 128, and a truncated last entry changes nothing.
        fragment.onMessageReceived("DWS+5+oops_PWMS+6+128_PWMS+9")
        val widgets = fragment.widgetList!!.widgets
        assertEquals("-", widgets[0].view.findViewById<Button>(R.id.toggleButton).text)
        assertEquals(context.getString(R.string.valore) + " 128", widgets[1].view.findViewById<TextView>(R.id.valueTextView).text)

        // Unreadable saved widgets: the tab opens with none.
        store("digital_input_widgets", "Uno", "oops")
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor("the digital inputs tab") { shown(home).widgetList?.widgets?.isEmpty() == true }
    }

    @Test
    fun bluetoothTabListsPairedDevicesOrAsksToEnable() {
        // Both permissions are granted so that the Bluetooth tab may list bonded devices and check
        // the adapter state.
        shadowOf(context as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setName("HC-06")
        adapter.setBondedDevices(setOf(device))
        // With the adapter off, the tab asks the system to enable Bluetooth through
        // ACTION_REQUEST_ENABLE.
        adapter.setEnabled(false)
        val controller = Robolectric.buildActivity(ActivityTabDispositivi::class.java).setup()
        val tabs = controller.get()
        tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = tabs.supportFragmentManager.findFragmentById(R.id.container) as FragmentDispositiviBluetooth
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(tabs).nextStartedActivityForResult.intent.action)
        assertFalse(fragment.enableRequested)

        adapter.setEnabled(true)
        // Cycling the activity's lifecycle makes the fragment read the adapter again, now enabled,
        // and list the bonded HC-06.
        controller.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val listView = fragment.requireView().findViewById<ListView>(R.id.listView)
        assertEquals("HC-06", fragment.devices.single().name)
        // Tapping the first row opens the device screen with that device's address in its string
        // form.
        listView.performItemClick(null, 0, 0)
        val open = shadowOf(tabs).nextStartedActivity
        assertEquals("00:11:22:33:44:55", Device.fromString(open.getStringExtra("dispositivo"))!!.address)
    }

    @Test
    fun deviceScreenOverRfcomm() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        // The shadow socket for the SPP UUID is served by the board on a daemon thread, so that
        // thread cannot keep the JVM alive after the test.
        val socket = shadowOf(remote.createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID))
        Thread { board.serve(socket.outputStreamSink, socket.inputStreamFeeder) }.apply { isDaemon = true; start() }
        board.reply("DW+5+1_")
        store("digital_output_widgets", "00:11:22:33:44:55", widget(10, 5, 0))
        val home = open(Device(1, "HC-06", "00:11:22:33:44:55"))
        val switch = shown(home).widgetList!!.widgets[0].view.findViewById<Button>(R.id.toggleButton)
        waitFor("the switch state over Bluetooth") { switch.text == "HIGH" }
        assertEquals("Connected to HC-06", ShadowToast.getTextOfLatestToast())
        assertEquals("Arduino Uno", BaseWidget.arduinoData.boardType)
        switch.performClick()
        waitFor("the switch echo over Bluetooth") { switch.text == "LOW" }
        assertEquals(0f, board.pin(5))

        // Stream chunks need not match frames: a chunk may end one frame and start the next, and
        // an empty frame is passed over.
        home.handler!!.handleMessage(Message.obtain(null, 0, "~DW+5+1_~DW+5"))
        assertEquals("HIGH", switch.text)
        home.handler!!.handleMessage(Message.obtain(null, 0, "+0_~"))
        assertEquals("LOW", switch.text)

        // Adding a switch pauses the screen; the reply to its first read comes before onResume.
        screen!!.pause()
        // The pick chain runs by hand. The grid opens the switch setup screen, pin 4 is chosen,
        // and each result is passed back to the screen that asked for it.
        shown(home).onOptionsItemSelected(RoboMenuItem(R.id.aggiungiWidget))
        val pick = shadowOf(home).nextStartedActivityForResult
        val grid = Robolectric.buildActivity(ActivityGridWidgets::class.java, pick.intent).setup().get()
        grid.findViewById<GridView>(R.id.gridView).performItemClick(null, 0, 0)
        val setup = shadowOf(grid).nextStartedActivityForResult.intent
        val conf = Robolectric.buildActivity(ActivityConfWidgetSwitch::class.java, setup).setup().get()
        conf.pinSpinner.setSelection(conf.pinList!!.indexOf(4))
        conf.okButton.performClick()
        shadowOf(grid).receiveResult(setup, shadowOf(conf).resultCode, shadowOf(conf).resultIntent)
        shadowOf(home).receiveResult(pick.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
        val added = shown(home).widgetList!!.widgets.last()!!.view.findViewById<Button>(R.id.toggleButton)
        // The new switch reads LOW before onResume, so the reply to its first read is applied
        // while the screen is paused.
        waitFor("the new switch's state") { added.text == "LOW" }
        screen!!.resume()
        added.performClick()
        waitFor("the new switch's command") { board.pin(4) == 1f }
    }
}
