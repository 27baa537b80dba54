/*
 * Runs the widget setup screens under Robolectric with an Arduino Uno board placed in BaseWidget's
 * static fields before each test. Most tests start a screen, either directly with a widget_json
 * extra or through the grid, then press OK or a menu item and read the result intent the screen
 * sets. confirm and runForResult hand that result back to the screen that asked for it, as the
 * system would. The device test goes further: a board stub reached over TCP feeds the home screen,
 * and the widget list is saved to shared preferences. waitFor polls in real time until the stub's
 * data shows up.
 */
package it.Bratatix.arducontroller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.device.ArduinoData
import app.device.Device
import board.ArduinoBoardStub
import app.widget.BaseWidget
import app.widget.CustomWidget
import it.Bratatix.arducontroller.activity.ActivityConfWidget
import it.Bratatix.arducontroller.activity.ActivityConfWidgetCustom
import it.Bratatix.arducontroller.activity.ActivityConfWidgetDHT
import it.Bratatix.arducontroller.activity.ActivityConfWidgetDS18B20
import it.Bratatix.arducontroller.activity.ActivityConfWidgetPwm
import it.Bratatix.arducontroller.activity.ActivityConfWidgetSwitch
import it.Bratatix.arducontroller.activity.ActivityGridWidgets
import it.Bratatix.arducontroller.activity.ActivityListDatiArduino
import it.Bratatix.arducontroller.activity.ActivityOrdinaWidget
import it.Bratatix.arducontroller.activity.ActivityTabHome
import it.Bratatix.arducontroller.activity.FragmentContenitoreWidgets
import it.lannono.arducontroller.huawei.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Widget setup (grid, the nine setup screens), edit, delete, reorder and the board info screen. */
@RunWith(RobolectricTestRunner::class)
class WidgetConfScreensTest {

    /**
     * Digital pins 0–13 with 0 and 1 reserved, so the first free digital pin is 2, and analog pins
     * 0–5. PWM pins are added out of order, yet the tests expect the setup and info screens to
     * list them as 3, 5, 6, 9, 10, 11.
     */
    private fun board(): ArduinoData = ArduinoData().apply {
        boardType = "Arduino Uno"
        libraryVersion = "1.0"
        digitalPinCount = 14; digitalPins = 14
        analogPinCount = 6; analogPins = 6
        pwmPins.addAll(listOf(9, 3, 5, 6, 10, 11))
        addReservedPins(0, 1)
    }

    /**
     * These static fields outlive a single test. Clearing them here, and again at each loop pass
     * of the add test, makes every run start from the same empty pin sets and a fresh board.
     */
    @Before
    fun reset() {
        BaseWidget.layoutInflater = null
        BaseWidget.digitalPinSet = null
        BaseWidget.analogPinSet = null
        CustomWidget.customIds = null
        BaseWidget.arduinoData = board()
    }

    /**
     * Runs whatever is queued on the paused main looper, such as dialog button handlers and posted
     * callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so views
     * and any dialog shown from onCreate exist when this returns.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Opens the grid of [tab], taps [position] and returns the grid and the setup screen it started. */
    private fun openFromGrid(tab: Int, position: Int): Pair<ActivityGridWidgets, ActivityConfWidget> {
        // The tipo_widget extra chooses which tab's widget types the grid offers.
        val grid = start(ActivityGridWidgets::class.java, Intent().putExtra("tipo_widget", tab))
        val gridView = grid.findViewById<GridView>(R.id.gridView)
        // Clicking with a null view is enough here; the position indexes the grid's adapter, so it
        // follows the order listed in the tabs map below.
        gridView.performItemClick(null, position, 0)
        // The grid must have started the setup screen for a result with request code 1, which the
        // grid later receives back through confirm.
        val started = shadowOf(grid).nextStartedActivityForResult
        assertEquals(1, started.requestCode)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(started.intent.component!!.className) as Class<ActivityConfWidget>
        return grid to start(cls, started.intent)
    }

    /** Presses OK and hands the result back to the grid; returns the JSON that the grid passes on. */
    private fun confirm(grid: ActivityGridWidgets, conf: ActivityConfWidget): JSONObject {
        conf.okButton.performClick()
        val result = shadowOf(conf)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // receiveResult matches the saved intent and calls the grid's onActivityResult with the
        // setup screen's code and data, as the system would.
        shadowOf(grid).receiveResult(conf.intent, result.resultCode, result.resultIntent)
        // The grid is expected to finish itself and pass the widget on in its own result.
        assertTrue(grid.isFinishing)
        val data = shadowOf(grid).resultIntent
        // 1 = add; a new custom widget takes its id 0 as pin and comes back as 2, which the tab
        // handles the same way
        assertTrue(data.getIntExtra("configurazione_widget", 0) in 1..2)
        return JSONObject(data.getStringExtra("widget_json")!!)
    }

    @Test
    fun addsEachTypeThroughGridAndSetupScreen() {
        // tab -> class ids offered in grid order
        val tabs = mapOf(1 to listOf(10, 14, 11), 2 to listOf(12, 15, 16, 18), 3 to listOf(13, 17, 18))
        for ((tab, classIds) in tabs) {
            classIds.forEachIndexed { position, classId ->
                reset()
                val (grid, conf) = openFromGrid(tab, position)
                conf.nameEditText.setText("w$classId")
                // Class ids 15–18 need extra fields before OK, set through spinners and inputs
                // that only those screens have.
                when (classId) {
                    15 -> conf.findViewById<Spinner>(R.id.dhtSpinner).setSelection(1)
                    16 -> conf.findViewById<Spinner>(R.id.umisuraTemperaturaSpinner).setSelection(1)
                    17 -> conf.findViewById<Spinner>(R.id.tensioneSpinner).setSelection(1)
                    18 -> {
                        conf.findViewById<Spinner>(R.id.idSpinner).setSelection(2)
                        conf.findViewById<EditText>(R.id.editTextValue1).setText("Temp")
                        conf.findViewById<CheckBox>(R.id.checkBoxValue2).isChecked = false
                    }
                }
                // Index 1 picks the second pin offered. Class 18's pin is never asserted, so its
                // spinner is left untouched.
                if (classId != 18) conf.pinSpinner.setSelection(1)
                val json = confirm(grid, conf)
                assertEquals(classId, json.getInt("class_id"))
                assertEquals("w$classId", json.getString("nome"))
                when (classId) {
                    // Free digital pins start 2, 3, 4, …, so index 1 gives 3.
                    10, 14, 12, 15, 16 -> assertEquals(3, json.getInt("pin")) // 0 and 1 reserved
                    11 -> assertEquals(5, json.getInt("pin")) // PWM pins only: 3, 5, ...
                    13, 17 -> assertEquals(1, json.getInt("pin")) // analog pins from 0
                    18 -> {
                        // Index 2 of the id spinner comes back as id_widget_custom 3; value 2 is
                        // switched off, so abilita_valore_2 is false.
                        assertEquals(3, json.getInt("id_widget_custom"))
                        assertEquals("Temp", json.getString("nome_valore_1"))
                        assertFalse(json.getBoolean("abilita_valore_2"))
                    }
                }
                // The DHT, unit and voltage spinners each set to index 1 are stored as tipo_dht
                // 22, umisura 1 and indice_tensione 1.
                if (classId == 15) assertEquals(22, json.getInt("tipo_dht"))
                if (classId == 16) assertEquals(1, json.getInt("umisura"))
                if (classId == 17) assertEquals(1, json.getInt("indice_tensione"))
            }
        }
    }

    @Test
    fun newWidgetKeepsFirstFreePinWhenSpinnerUntouched() {
        // Tab 1, position 0 is class 10 in the tabs map.
        val (grid, conf) = openFromGrid(1, 0)
        assertEquals(getString(R.string.aggiungi_widget), conf.okButton.text.toString())
        // With nothing chosen the spinner keeps its first entry, the first free pin: 2, since 0
        // and 1 are reserved.
        assertEquals(2, confirm(grid, conf).getInt("pin"))
    }

    @Test
    fun editsStoredWidget() {
        // A stored tipo_dht of 22 should select spinner index 1, the same pairing the add test
        // checks from the other side.
        val stored = """{"id":7,"pin":4,"nome":"Room","class_id":15,"tipo_pin":0,"tipo_dht":22,"umisura":0}"""
        val conf = start(ActivityConfWidgetDHT::class.java,
            Intent().putExtra("widget_json", stored))
        assertEquals("Room", conf.nameEditText.text.toString())
        assertEquals(getString(R.string.modifica_widget), conf.okButton.text.toString())
        assertEquals(1, conf.dhtTypeSpinner.selectedItemPosition)
        // the widget's own pin 4 is offered and preselected
        assertEquals(4, conf.pinList!![conf.pinSpinner.selectedItemPosition])
        conf.temperatureUnitSpinner.setSelection(1)
        conf.okButton.performClick()
        val data = shadowOf(conf).resultIntent
        // An edit returns 2 rather than the 1 of an add, and keeps the stored id 7.
        assertEquals(2, data.getIntExtra("configurazione_widget", 0))
        val json = JSONObject(data.getStringExtra("widget_json")!!)
        assertEquals(7L, json.getLong("id"))
        assertEquals(4, json.getInt("pin"))
        assertEquals(1, json.getInt("umisura"))

        // a stored DS18B20 without a unit opens with the default unit
        val ds18 = start(ActivityConfWidgetDS18B20::class.java,
            Intent().putExtra("widget_json", """{"id":8,"pin":4,"class_id":16,"tipo_pin":0}"""))
        assertEquals(4, ds18.pinList!![ds18.pinSpinner.selectedItemPosition])
        assertEquals(0, ds18.temperatureUnitSpinner.selectedItemPosition)
    }

    @Test
    fun rejectsSetupWithoutFreePinOrBoardData() {
        // every PWM pin is taken: the warning's OK closes the screen without a result
        BaseWidget.digitalPinSet = hashSetOf(3, 5, 6, 9, 10, 11)
        val conf = start(ActivityConfWidgetPwm::class.java,
            Intent().putExtra("widget_json", """{"id":1,"pin":-1,"class_id":11,"tipo_pin":0}"""))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(conf.isFinishing)
        // The screen finishes without setting a result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(conf).resultCode)

        // no board data: nothing can be saved
        BaseWidget.arduinoData = null
        val noData = start(ActivityConfWidgetSwitch::class.java,
            Intent().putExtra("widget_json", """{"id":2,"pin":-1,"class_id":10,"tipo_pin":0}"""))
        assertFalse(noData.okButton.isEnabled)
        assertFalse(noData.nameEditText.isEnabled)

        // no board data: deleting a stored widget hands it back as it was stored
        val dht = start(ActivityConfWidgetDHT::class.java, Intent().putExtra("widget_json",
            """{"id":3,"pin":4,"class_id":15,"tipo_pin":0,"tipo_dht":22,"umisura":1}"""))
        // Menu item 51 on a stored DHT widget, with no board data, must return tipo_dht 22 and
        // umisura 1 unchanged.
        shadowOf(dht).clickMenuItem(51)
        val dhtJson = JSONObject(shadowOf(dht).resultIntent.getStringExtra("widget_json")!!)
        assertEquals(listOf(22, 1), listOf(dhtJson.getInt("tipo_dht"), dhtJson.getInt("umisura")))
        val custom = start(ActivityConfWidgetCustom::class.java, Intent().putExtra("widget_json",
            """{"id":4,"pin":0,"class_id":18,"tipo_pin":2,"id_widget_custom":2""" +
                (1..6).joinToString("") { ",\"abilita_valore_$it\":true" } + "}"))
        shadowOf(custom).clickMenuItem(51)
        // The same menu item on a custom widget sets configurazione_widget 3.
        assertEquals(3, shadowOf(custom).resultIntent.getIntExtra("configurazione_widget", 0))
    }

    /**
     * Polls in real time, not looper time: it sleeps 20 ms, then idles the main looper so
     * callbacks posted by other threads run. It fails after 8 seconds.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            Thread.sleep(20)
            idle()
        }
    }

    /** Runs the screen that [home] started for a result and hands its result back to [home]. */
    private fun <T : Activity> runForResult(home: Activity, cls: Class<T>, act: (T) -> Unit): T {
        // Takes the oldest for-result start recorded on home and checks that it targets the
        // expected screen.
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(cls.name, started.intent.component!!.className)
        val screen = start(cls, started.intent)
        act(screen)
        // The result is handed back even when the screen set none, so the caller also sees a
        // cancel.
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
        return screen
    }

    @Test
    fun deviceScreenAddsEditsDeletesAndReordersWidgets() {
        // Starting from null lets waitFor tell when the home screen has loaded the board data from
        // the stub.
        BaseWidget.arduinoData = null
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The seeded list is keyed by the device's name, "Uno". It holds Lamp on pin 5 (class 10)
        // and widget 116 on pin 6 (class 11).
        val prefs = context.getSharedPreferences("digital_output_widgets", Context.MODE_PRIVATE)
        prefs.edit().putString("Uno", """[{"id":105,"pin":5,"nome":"Lamp","class_id":10,"tipo_pin":0},
            {"id":116,"pin":6,"class_id":11,"tipo_pin":0}]""").commit()
        ArduinoBoardStub().use { board ->
            val device = Device(0, "Uno", "127.0.0.1").apply { port = board.startTcp(0); timeout = 3 }
            val screen = Robolectric.buildActivity(ActivityTabHome::class.java,
                Intent(context, ActivityTabHome::class.java).putExtra("dispositivo", device.toString())).setup()
            val home = screen.get()
            val tab = home.currentFragment as FragmentContenitoreWidgets
            waitFor("the board data") { BaseWidget.arduinoData != null }
            val list = tab.widgetList!!

            // add: grid -> switch -> first free pin (2)
            tab.onOptionsItemSelected(RoboMenuItem(R.id.aggiungiWidget))
            // Nested hand-back: the switch screen's result goes to the grid, which finishes and
            // passes it on to home.
            runForResult(home, ActivityGridWidgets::class.java) { grid ->
                grid.findViewById<GridView>(R.id.gridView).performItemClick(null, 0, 0)
                runForResult(grid, ActivityConfWidgetSwitch::class.java) { conf ->
                    conf.nameEditText.setText("Pump")
                    conf.okButton.performClick()
                }
            }
            // The new widget is appended as the third row. It gets pin 2, the first digital pin
            // not reserved.
            assertEquals(3, list.widgets.size)
            val added = list.widgets[2]
            assertEquals(2, added.pin)
            // Waits until the stub has answered with the new pin's state and the toggle shows LOW.
            waitFor("the new switch's state") {
                added.view.findViewById<Button>(R.id.toggleButton).text == "LOW"
            }

            // edit the PWM widget through its gear
            list.widgets[1].view.findViewById<View>(R.id.configButton).performClick()
            runForResult(home, ActivityConfWidgetPwm::class.java) { conf ->
                conf.nameEditText.setText("Fan")
                conf.okButton.performClick()
            }
            assertEquals("Fan", list.widgets[1].name)

            // delete the first switch
            list.widgets[0].view.findViewById<View>(R.id.configButton).performClick()
            // Menu item 51 on Lamp removes it from the list, and the assertions below expect its
            // pin 5 to be released from digitalPinSet.
            runForResult(home, ActivityConfWidgetSwitch::class.java) { conf ->
                shadowOf(conf).clickMenuItem(51)
            }
            assertEquals(listOf(116L, added.id), list.widgets.map { it!!.id })
            assertFalse(BaseWidget.digitalPinSet.contains(5))

            // reorder: drag the first row below the second
            tab.onOptionsItemSelected(RoboMenuItem(R.id.ordina_widget))
            runForResult(home, ActivityOrdinaWidget::class.java) { order ->
                val rv = order.findViewById<RecyclerView>(R.id.recyclerView)
                // The RecyclerView is measured and laid out by hand so that it binds view holders;
                // without this, findViewHolderForAdapterPosition returns null.
                rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
                rv.layout(0, 0, 480, 800)
                // Moves row 0 onto row 1, swapping them; menu item 50 then closes the screen, and
                // home keeps the new order.
                ActivityOrdinaWidget.WidgetMoveCallback(order.adapter).onMove(rv,
                    rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(1)!!)
                shadowOf(order).clickMenuItem(50)
            }

            // The list is read from preferences after pause and stop; the assertions expect the
            // new order and both new names there.
            screen.pause().stop()
            val saved = JSONArray(prefs.getString("Uno", null))
            assertEquals(listOf(added.id, 116L), (0 until saved.length()).map { saved.getJSONObject(it).getLong("id") })
            assertEquals("Pump", saved.getJSONObject(0).getString("nome"))
            assertEquals("Fan", saved.getJSONObject(1).getString("nome"))
            // The activity is destroyed before `use` closes the board stub.
            screen.destroy()
        }
    }

    /**
     * Builds each row through the adapter without attaching it, mapping title to value. A repeated
     * title would keep only its last value.
     */
    private fun rows(activity: Activity): Map<String, String> {
        val list = activity.findViewById<ListView>(R.id.listView)
        return (0 until list.adapter.count).associate {
            val row = list.adapter.getView(it, null, list)
            row.findViewById<TextView>(R.id.titoloTextView).text.toString() to
                row.findViewById<TextView>(R.id.valoreTextView).text.toString()
        }
    }

    @Test
    fun boardInfoRows() {
        // Only these fields change, so the digital pin count is still 14. With ethernetShield 1,
        // the Ethernet row must show exactly the listed pins.
        BaseWidget.arduinoData.apply { boardType = "Arduino Mega"; ethernetShield = 1; btRxPin = 10; btTxPin = 11 }
        val rows = rows(start(ActivityListDatiArduino::class.java, Intent()))
        assertEquals("Arduino Mega", rows["Board type:"])
        assertEquals("14", rows["Digital pins:"])
        assertEquals("3, 5, 6, 9, 10, 11", rows["PWM pins:"])
        assertEquals("4, 10, 11, 12, 13, 50, 51, 52", rows["Ethernet pins:"])
        assertEquals("10, 11", rows["Bluetooth pins:"])

        // a board without PWM pins, ethernet or Bluetooth
        BaseWidget.arduinoData = board().apply { pwmPins.clear() }
        val plain = rows(start(ActivityListDatiArduino::class.java, Intent()))
        assertEquals("-", plain["PWM pins:"])
        assertEquals("-", plain["Ethernet pins:"])
        assertEquals("-", plain["Bluetooth pins:"])

        // no data: the empty view shows
        BaseWidget.arduinoData = null
        // Without board data the list is empty and the empty view is visible.
        val empty = start(ActivityListDatiArduino::class.java, Intent())
        assertEquals(0, empty.findViewById<ListView>(R.id.listView).adapter.count)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.emptyView).visibility)
    }

    private fun getString(id: Int) = org.robolectric.RuntimeEnvironment.getApplication().getString(id)
}
