/*
 * Drives the network-device screens under Robolectric: it builds the tab activity, takes its list
 * fragment, launches the device form from the intents the list records, fills and submits the
 * form, and then checks the list, the stored widgets and the confirmation dialog. After each click
 * or lifecycle step it idles the main looper so that posted work finishes before the assertions.
 * The last two tests check Device text, parsing and keys, and Command wire text, directly with no
 * screen.
 */
package it.Bratatix.arducontroller

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.device.Command
import app.device.Device
import it.Bratatix.arducontroller.activity.ActivityDispositivo
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.Bratatix.arducontroller.activity.ActivityTabHome
import it.Bratatix.arducontroller.activity.FragmentDispositiviRete
import it.lannono.arducontroller.huawei.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Network devices: add, edit (rename moves widgets), delete through the screens; the device rules. */
@RunWith(RobolectricTestRunner::class)
class DevicesNetworkTest {
    /**
     * Robolectric's application context; shared preferences written through it are the same store
     * that the activities read.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the paused main looper, so fragment transactions and posted
     * callbacks are done before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call builds a new activity, so a second call acts as a restart that loads devices from
     * storage again; the cast throws if the container holds any fragment other than the network
     * list.
     */
    private fun home(): Pair<ActivityController<ActivityTabDispositivi>, FragmentDispositiviRete> {
        val controller = Robolectric.buildActivity(ActivityTabDispositivi::class.java).setup()
        idle()
        val list = controller.get().supportFragmentManager.findFragmentById(R.id.container) as FragmentDispositiviRete
        return controller to list
    }

    /** Fills the device form opened by [intent] and presses its button. */
    private fun submit(intent: Intent, name: String, address: String, port: String, timeout: String): ActivityDispositivo {
        // A new form activity is built on every call, so the same intent can be submitted
        // repeatedly and each attempt starts from an untouched form.
        val form = Robolectric.buildActivity(ActivityDispositivo::class.java, intent).setup().get()
        form.nameEditText.setText(name)
        form.addressEditText.setText(address)
        form.portEditText.setText(port)
        form.timeoutEditText.setText(timeout)
        // After the click the form either finishes (valid input) or shows an alert and stays open;
        // callers read isFinishing to tell which.
        form.findViewById<Button>(R.id.okButton).performClick()
        idle()
        return form
    }

    /**
     * Device names in the order the fragment holds them.
     */
    private fun names(list: FragmentDispositiviRete) = list.devices.map { it.name }

    /**
     * The long click on position 0 picks the device the menu acts on, then the item id picks the
     * action: here 1 opens the edit form and 2 asks to delete.
     */
    private fun contextMenu(list: FragmentDispositiviRete, item: Int) {
        list.listView.onItemLongClickListener.onItemLongClick(list.listView, null, 0, 0)
        list.onContextItemSelected(RoboMenuItem(item))
    }

    /**
     * Text of the newest dialog's message view; the !! throws if that dialog has no message view.
     */
    private fun lastAlertMessage() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun addRenameAndDeleteANetworkDevice() {
        val (controller, list) = home()
        // The add button starts the form; the shadow records the intent instead of launching it.
        list.requireView().findViewById<android.view.View>(R.id.aggiungiButton).performClick()
        val add = shadowOf(controller.get()).nextStartedActivity
        assertTrue(submit(add, "Uno", "127.0.0.1", "5000", "3").isFinishing)
        // Pausing and resuming makes the list reload from storage, as it does when the form
        // closes.
        controller.pause().resume()
        idle()
        assertEquals(listOf("Uno"), names(list))
        val row = list.listView.adapter.getView(0, null, list.listView)
        assertEquals("127.0.0.1:5000", row.findViewById<TextView>(android.R.id.text2).text.toString())

        // Still there after a restart; a row opens the device screen with the device.
        val (again, againList) = home()
        assertEquals(listOf("Uno"), names(againList))
        // Tapping row 0 starts the home tab screen with the device as text in the "dispositivo"
        // extra, which Device.fromString turns back into a Device.
        againList.listView.performItemClick(null, 0, 0)
        val open = shadowOf(again.get()).nextStartedActivity
        assertEquals(ActivityTabHome::class.java.name, open.component!!.className)
        assertEquals(5000, Device.fromString(open.getStringExtra("dispositivo"))!!.port)

        // Rename: the widgets stored under the old name follow.
        val widgets = context.getSharedPreferences("digital_input_widgets", Context.MODE_PRIVATE)
        // Widgets are stored under the device name as the key, with a JSON array as the value.
        widgets.edit().putString("Uno", "[{\"id\":1,\"pin\":3,\"class_id\":12,\"tipo_pin\":0}]").commit()
        contextMenu(list, 1)
        val edit = shadowOf(controller.get()).nextStartedActivity
        // A separate form is built from the edit intent only to check that it is prefilled; submit
        // builds its own instance from the same intent.
        val form = Robolectric.buildActivity(ActivityDispositivo::class.java, edit).setup().get()
        assertEquals("5000", form.portEditText.text.toString())
        assertTrue(submit(edit, "Mega", "127.0.0.1", "5001", "3").isFinishing)
        controller.pause().resume()
        idle()
        assertEquals(listOf("Mega"), names(list))
        assertEquals(5001, list.devices[0].port)
        // The rename drops the old key and moves the same JSON under the new name.
        assertNull(widgets.getString("Uno", null))
        assertTrue(widgets.getString("Mega", null)!!.contains("\"pin\":3"))

        // Delete after the confirmation.
        contextMenu(list, 2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(list.devices.isEmpty())
        assertTrue(home().second.devices.isEmpty())
    }

    @Test
    fun anInvalidFormIsRejectedAndStaysOpen() {
        // An intent with no "dispositivo" extra opens the form in add mode.
        val add = Intent(context, ActivityDispositivo::class.java)
        assertFalse(submit(add, "", "127.0.0.1", "5000", "3").isFinishing)
        assertEquals(context.getString(R.string.nome_dispositivo_non_valido), lastAlertMessage())
        val title = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals("Warning", title!!.text.toString())
        assertFalse(submit(add, "Uno", "127.0.0.1", "0", "3").isFinishing)
        // The message names the bad field and echoes its raw text, so port "0" gives "Port = 0".
        assertEquals("Invalid parameter\nPort = 0", lastAlertMessage())
        assertFalse(submit(add, "Uno", "127.0.0.1", "5000", "x").isFinishing)
        assertEquals("Invalid parameter\nTimeout = x", lastAlertMessage())
        // A timeout of 0 passes and saves "Uno", so the next add with that name is refused as
        // already present.
        assertTrue(submit(add, "Uno", "127.0.0.1", "5000", "0").isFinishing)
        assertFalse(submit(add, "Uno", "127.0.0.1", "80", "1").isFinishing)
        assertEquals(context.getString(R.string.nome_dispositivo_presente), lastAlertMessage())
        // Renaming another device to a saved name is refused too.
        val edit = Intent(context, ActivityDispositivo::class.java).putExtra("dispositivo", Device(0, "Mega", "127.0.0.1").toString())
        assertFalse(submit(edit, "Uno", "127.0.0.1", "80", "1").isFinishing)
        assertEquals(context.getString(R.string.nome_dispositivo_presente), lastAlertMessage())
    }

    @Test
    fun deviceTextRoundTripsAndKeys() {
        // Mode 0 is the network kind; for it, key equals the name, while the mode-1 device below
        // uses its address as key.
        val device = Device(0, "Uno", "127.0.0.1").apply { port = 5000; timeout = 3 }
        val back = Device.fromJson(device.toString())!!
        assertEquals(listOf(0, "Uno", "127.0.0.1", 5000, 3, "Uno"),
            listOf(back.mode, back.name, back.ipAddress, back.port, back.timeout, back.key))
        assertEquals("00:11:22:33:44:55", Device(1, "HC-06", "00:11:22:33:44:55").key)
        // Both text that is not JSON and null give null instead of throwing.
        assertNull(Device.fromString("not json"))
        assertNull(Device.fromString(null))
        // A name made only of blanks also gives null.
        assertNull(Device.fromString("{\"tipo\":1,\"nome\":\" \"}"))
    }

    @Test
    fun commandWireText() {
        // Wire form is code+pin+value followed by "_"; a whole value prints without decimals (1f
        // gives "1") and a fraction keeps it (127.5f gives "127.5").
        assertEquals("DW+5+1_", Command.create(1, 5, 1f).toString())
        assertEquals("PWM+6+127.5_", Command.create(4, 6, 127.5f).toString())
        // Types 8 and 9 on the same pin give two different codes, and the test joins their texts
        // one after the other.
        assertEquals("DHTT+2+11_DHTH+2+11_", Command.create(8, 2, 11f).toString() + Command.create(9, 2, 11f))
        assertEquals("CUST+3+0_", Command.of(11, 3, 0f).toString())
    }
}
