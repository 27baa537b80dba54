/*
 * Drives the settings activity by finding preference row views in its window, clicking them and
 * answering their dialogs. It then checks shared preferences, the device repository, the backup
 * zip, and the process kill followed by a splash start that together stand for an app restart.
 * Backup and restore go through document requests; the test answers each request with a content
 * URI whose streams are backed by a temp file. After each test the list of killed processes is
 * cleared, so wasKilled reflects only the current test.
 */
package it.Bratatix.arducontroller

import android.app.Activity
import android.app.QueuedWork
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.device.Device
import app.device.DeviceRepository
import app.info.AppData
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.Bratatix.arducontroller.activity.ActivitySplash
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.Bratatix.arducontroller.activity.FragmentDispositiviBluetooth
import it.lannono.arducontroller.huawei.R
import it.lannono.debugutilsx.ActivityInfoDevice
import it.lannono.materialpreferencesx.CompoundPreference
import it.lannono.materialpreferencesx.GeneralPreference
import it.lannono.materialpreferencesx.ListPreference
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/** Settings screen: the preference rows, reset, backup and restore, the debug command line. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * One URI serves every picked document; pickDocument points its streams at a new file on each
     * call.
     */
    private val uri = Uri.parse("content://documents/settings.zip")

    /**
     * Killed pids pile up across tests; clearing them keeps assertRestarted from passing because
     * of an earlier test's kill.
     */
    @After
    fun clearKilled() = ShadowProcess.clearKilledProcesses()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): ActivityImpostazioni {
        val activity = Robolectric.buildActivity(ActivityImpostazioni::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Collects GeneralPreference views depth-first; a matched preference is returned as is, and
     * its children are not searched.
     */
    private fun rows(view: View): List<GeneralPreference> = when (view) {
        is GeneralPreference -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The first row whose title equals the resource text; first throws NoSuchElementException if
     * there is none.
     */
    private fun row(activity: Activity, title: Int) =
        rows(activity.window.decorView).first { it.mTitle == activity.getString(title) }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        idle()
    }

    /** Opens a list row's dialog and picks [value]. */
    private fun choose(activity: Activity, title: Int, value: String) {
        // The cast throws if the row at that title is not a list preference.
        val list = row(activity, title) as ListPreference
        list.performClick()
        idle()
        val listView = dialog().listView
        // The position comes from entryValues; a value that is not present gives -1, and getView
        // fails on it.
        val index = list.entryValues!!.indexOf(value)
        listView.performItemClick(listView.adapter.getView(index, null, listView), index, index.toLong())
        idle()
    }

    /** Sends [zip] back as the document picked for the request the row at [title] started. */
    private fun pickDocument(activity: Activity, title: Int, zip: File): Intent {
        // The row starts an activity for result; the shadow records the request instead of showing
        // a picker.
        row(activity, title).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val resolver = shadowOf(activity.contentResolver)
        // Both suppliers are registered on the same URI, so a backup writes into zip and a restore
        // reads from it.
        resolver.registerOutputStreamSupplier(uri) { FileOutputStream(zip) }
        resolver.registerInputStreamSupplier(uri) { FileInputStream(zip) }
        // Answers with RESULT_OK and the URI as data, as a user's pick would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        // The request code depends on the action: 58 for creating a document, 59 otherwise.
        return request.intent.also { assertEquals(request.requestCode, if (it.action == Intent.ACTION_CREATE_DOCUMENT) 58 else 59) }
    }

    /**
     * Writes each pair as one entry with the text as bytes in the default charset, keeping the
     * order given.
     */
    private fun zipOf(vararg entries: Pair<String, String>): File {
        val file = File.createTempFile("restore", ".zip")
        ZipOutputStream(FileOutputStream(file)).use { zip ->
            for ((name, text) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return file
    }

    /**
     * A minimal manifest in which only the package varies between calls.
     */
    private fun manifest(pkg: String) = JSONObject().put("Package", pkg).put("Manifest version", 1)
        .put("App version", "1.0").put("App build", 1).put("Date", 0L).toString()

    /**
     * A restart means this process's pid was killed and the splash was started.
     */
    private fun assertRestarted(activity: Activity) {
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertEquals(ActivitySplash::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachRowChangesItsPreference() {
        val activity = open()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        assertEquals(activity.getString(R.string.lingua), row(activity, R.string.lingua).titleTextView.text.toString())

        // Choosing "bt" stores it, shows the Bluetooth tab title as the summary, and makes a new
        // main screen open on the Bluetooth fragment.
        choose(activity, R.string.dispositivo_predefinito, "bt")
        choose(activity, R.string.funzione_predefinita, "analog_in")
        assertEquals("bt", prefs.getString("dispositivo_predefinito", null))
        assertEquals("analog_in", prefs.getString("funzione_predefinita", null))
        assertEquals(activity.getString(R.string.tab_bluetooth), row(activity, R.string.dispositivo_predefinito).summaryTextView.text.toString())
        // The main screen now opens on the Bluetooth tab.
        val main = Robolectric.buildActivity(ActivityTabDispositivi::class.java).setup().get()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is FragmentDispositiviBluetooth)

        // Both switches start on and store false once turned off.
        for (title in listOf(R.string.changelog_avvio, R.string.riserva_pin_01)) {
            val button = (row(activity, title) as CompoundPreference).compoundButton
            assertTrue(button.isChecked)
            button.performClick()
        }
        // The stored key is "changelog_all_avvio", which differs from the row's title resource
        // name.
        assertFalse(prefs.getBoolean("changelog_all_avvio", true))
        assertFalse(prefs.getBoolean("riserva_pin_01", true))

        // The language restarts the app; the theme recreates the screen.
        choose(activity, R.string.lingua, "it")
        assertEquals("it", prefs.getString("language", null))
        assertRestarted(activity)
        choose(activity, R.string.tema, "system_setting")
        assertEquals("system_setting", prefs.getString("tema", null))
    }

    @Test
    fun resetWipesPreferencesAndDevices() {
        val activity = open()
        // commit writes synchronously, so the value is already stored before the reset.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("tema", "dark").commit()
        val devices = DeviceRepository(activity)
        devices.saveDevice(Device(0, "Board", "127.0.0.1"))

        row(activity, R.string.reset_app_titolo).performClick()
        press(DialogInterface.BUTTON_POSITIVE)

        // Both the default preferences and the device list are empty afterwards.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).all.isEmpty())
        assertTrue(devices.getDeviceNames().isEmpty())
        assertRestarted(activity)
    }

    @Test
    fun backupThenRestoreGivesBackADeletedDevice() {
        val activity = open()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // "vfk" is stored so the test can check that the backup leaves it out.
        prefs.edit().putString("tema", "dark").putInt("vfk", 3).commit()
        val devices = DeviceRepository(activity)
        val device = Device(0, "Board", "127.0.0.1")
        devices.saveDevice(device)
        // Flushes writes queued by apply() to their XML files, so the zip copies current data.
        QueuedWork.waitToFinish()

        val zipFile = File.createTempFile("backup", ".zip")
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pickDocument(activity, R.string.effettua_backup_impostazioni, zipFile).action)
        // The default preferences file is named after the package plus "_preferences.xml".
        val defaults = activity.packageName + "_preferences.xml"
        ZipFile(zipFile).use { zip ->
            val names = zip.entries().toList().map { it.name }
            assertTrue(names.containsAll(listOf("manifest.json", "dispositivi.xml", defaults)))
            val manifest = JSONObject(zip.getInputStream(zip.getEntry("manifest.json")).reader().readText())
            assertEquals(activity.packageName, manifest.getString("Package"))
            // The licence keys stay out of the copy.
            val copy = zip.getInputStream(zip.getEntry(defaults)).reader().readText()
            assertTrue(copy.contains("dark"))
            assertFalse(copy.contains("vfk"))
        }

        // The device is deleted and the deletion flushed, so only the restore can bring it back.
        devices.deleteDevice(device)
        QueuedWork.waitToFinish()
        assertTrue(devices.getDeviceNames().isEmpty())

        pickDocument(activity, R.string.ripristina_backup_impostazioni, zipFile)
        // The first positive button confirms the restore; the second dismisses the success message
        // and triggers the restart.
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.ripristino_effettuato_con_successo),
            dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        press(DialogInterface.BUTTON_POSITIVE)
        assertRestarted(activity)

        // A new process reads the restored files.
        val restored = activity.getSharedPreferences("dispositivi", Context.MODE_MULTI_PROCESS)
        assertEquals(listOf("Board"), restored.all.values.map { Device.fromString(it as String)!!.name })
    }

    @Test
    fun restoreRefusesOtherPackagesAndEntriesOutsideThePreferences() {
        val activity = open()
        // A refused restore shows only a toast, so the latest dialog must still be this one
        // afterwards.
        val before = ShadowDialog.getLatestDialog()
        pickDocument(activity, R.string.ripristina_backup_impostazioni,
            zipOf("manifest.json" to manifest("com.example.other"), "dispositivi.xml" to "<map />"))
        assertEquals(activity.getString(R.string.errore_ripristino_backup), ShadowToast.getTextOfLatestToast())
        assertTrue(before === ShadowDialog.getLatestDialog())

        val dataDir = File(activity.applicationInfo.dataDir)
        pickDocument(activity, R.string.ripristina_backup_impostazioni,
            zipOf("manifest.json" to manifest(activity.packageName), "../escaped.xml" to "<map />", "kept.xml" to "<map />"))
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(File(dataDir, "escaped.xml").exists())
        assertTrue(File(dataDir, "shared_prefs/kept.xml").exists())
    }

    @Test
    fun getDeviceInfoOpensTheDeviceInfoScreen() {
        val activity = open()
        row(activity, R.string.command_line).performClick()
        idle()
        val commandLine = dialog()
        // Walks the dialog's views level by level; ifEmpty returns null once a level has no
        // children, which ends the sequence, and flatten yields every view, of which the first
        // EditText is the command field.
        val field = generateSequence(listOf<View>(commandLine.window!!.decorView)) { views ->
            views.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first()
        field.setText("getDeviceInfo()")
        press(DialogInterface.BUTTON_POSITIVE)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityInfoDevice::class.java.name, intent.component!!.className)
        val info = Robolectric.buildActivity(ActivityInfoDevice::class.java, intent).setup().get()
        // The intent carries the app data as a Serializable AppData extra.
        assertTrue(intent.getSerializableExtra("bundle_dati_applicazione") is AppData)
        assertTrue(info.findViewById<TextView>(R.id.generalInfoTextView).text.contains("Model: "))
        assertTrue(info.findViewById<TextView>(R.id.appInfoTextView).text.contains("App package name: " + activity.packageName))
        // The row's summary is empty after the command has run.
        assertNull(row(activity, R.string.command_line).summaryTextView.text.takeIf { it.isNotEmpty() })
    }
}
