package it.lannono.translatortoolx.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import it.lannono.arducontroller.huawei.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import translate.TranslationFileFactory
import translate.TranslationServerStub
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.util.zip.ZipEntry

/** The translator tool against the translation server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class TranslatorToolTest {

    /**
     * TemporaryFolder gives each test fresh folders and deletes them afterwards, so archives
     * rewritten in one test never reach another.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var server: TranslationServerStub
    private lateinit var data: File
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Holds a group comment, a trailing comment and a translatable="false" string. The tests
     * expect two entries, hello and bye, both under "Main screen", with app_id left out and
     * "greeting on start" as hello's comment.
     */
    private val englishApp = """<resources>
    <!-- Main screen -->
    <string name="hello">Hello "world"</string> <!-- greeting on start -->
    <string name="app_id" translatable="false">id</string>
    <string name="bye">Goodbye</string>
</resources>"""

    @Before
    fun startServer() {
        // Both archives hold app.xml.txt and menu.xml.txt; Italiano translates hello and open but
        // not bye.
        data = tmp.newFolder("server")
        zip("english.zip", "app.xml.txt" to englishApp, "menu.xml.txt" to "<resources><string name=\"open\">Open</string></resources>")
        zip("Italiano.zip", "app.xml.txt" to "<resources><string name=\"hello\">Ciao</string></resources>",
            "menu.xml.txt" to "<resources><string name=\"open\">Apri</string></resources>")
        server = TranslationServerStub(0, data)
        // The server address goes in a system property holding the stub's reported port;
        // stopServer clears it so it cannot leak into later tests.
        System.setProperty("translate.server", "http://127.0.0.1:${server.port}")
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("translate.server")
    }

    /**
     * Writing an archive under an existing name replaces it, which lets a test change what the
     * server hands out mid-test.
     */
    private fun zip(name: String, vararg files: Pair<String, String>) {
        ZipOutputStream(File(data, name).outputStream()).use { out ->
            for ((file, text) in files) {
                out.putNextEntry(ZipEntry(file))
                out.write(text.toByteArray())
                out.closeEntry()
            }
        }
    }

    /**
     * idleFor moves the paused looper's clock ahead 20 ms, so delayed posts run as well as ready
     * ones. The short real sleep lets background replies arrive; it gives up after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * The safe cast gives null when no dialog has been shown yet or the latest one is not an
     * AlertDialog.
     */
    private fun latestAlert(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun alertText(): String? = latestAlert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun startMain(): ActivityTranslatorMain {
        val main = Robolectric.buildActivity(ActivityTranslatorMain::class.java).setup().get()
        // The spinner gets its adapter only once the language list has arrived from the server.
        waitFor { main.translateInSpinner.adapter != null }
        return main
    }

    private fun fill(main: ActivityTranslatorMain, name: String, mail: String, country: String) {
        main.nameEditText.setText(name)
        main.emailEditText.setText(mail)
        main.countryEditText.setText(country)
        main.nextButton.performClick()
        // Idling lets any dialog or activity start triggered by the click take effect before the
        // test checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun languageListFillsSpinnerAndNextOpensTranslation() {
        val main = startMain()
        val adapter = main.translateInSpinner.adapter
        // The server holds english.zip and Italiano.zip, but the spinner offers only Italiano plus
        // a "New language" entry.
        assertEquals(listOf("Italiano", "New language"), (0 until adapter.count).map { adapter.getItem(it) })
        assertEquals(View.GONE, main.newLanguageEditText.visibility)

        fill(main, "Ann", "ann@example.org", "Italy")

        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(ActivityTranslatorTraduci::class.java.name, started.intent.component!!.className)
        assertEquals("Italiano", started.intent.getStringExtra("nome_lingua"))
        assertEquals("Italiano.zip", started.intent.getStringExtra("zip_traduzione"))
        // A form that passes is expected to store the mail in translatorPrefs.
        assertEquals("ann@example.org", main.translatorPrefs.getString("mail_traduttore", null))
    }

    @Test
    fun formRefusedWithoutNameOrWithInvalidMail() {
        val main = startMain()
        fill(main, "", "ann@example.org", "Italy")
        assertEquals(context.getString(R.string.tr_nome_non_valido), alertText())

        fill(main, "Ann", "ann.example.org", "Italy")
        assertEquals(context.getString(R.string.tr_mail_non_valida), alertText())

        // Neither refused form starts an activity or saves the name.
        assertNull(shadowOf(main).nextStartedActivity)
        assertNull(main.translatorPrefs.getString("nome_traduttore", null))
    }

    private fun startTraduci(zipName: String): ActivityTranslatorTraduci {
        val intent = Intent(context, ActivityTranslatorTraduci::class.java)
            .putExtra("nome_lingua", "Italiano").putExtra("zip_traduzione", zipName)
        val activity = Robolectric.buildActivity(ActivityTranslatorTraduci::class.java, intent).setup().get()
        // the new-session dialog starts the download
        latestAlert()!!.getButton(Dialog.BUTTON_POSITIVE).performClick()
        return activity
    }

    /**
     * True only when both the "(n/total)" position label and the original text match.
     */
    private fun ActivityTranslatorTraduci.shows(position: String, original: String) =
        positionTextView.text.toString() == position && originalTextEditText.text.toString() == original

    @Test
    fun downloadEditJumpRedownloadAndSend() {
        val activity = startTraduci("Italiano.zip")
        // "(1/2)": of the three English strings, app_id is not counted.
        waitFor { activity.shows("(1/2)", "Hello \"world\"") }
        assertEquals("Ciao", activity.translatedTextEditText.text.toString())
        assertEquals("greeting on start", activity.commentTextView.text.toString())

        // a forced download brings the server's new files
        zip("Italiano.zip", "app.xml.txt" to "<resources><string name=\"hello\">Salve</string></resources>",
            "menu.xml.txt" to "<resources><string name=\"open\">Apri</string></resources>")
        // The forced download asks for confirmation; the new "Salve" proves the rewritten archive
        // was fetched.
        shadowOf(activity).clickMenuItem(R.id.forzaDownload)
        latestAlert()!!.getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.translatedTextEditText.text.toString() == "Salve" }
        assertEquals(context.getString(R.string.tr_aggiornamento_file_compleatato), ShadowToast.getTextOfLatestToast())

        activity.translatedTextEditText.setText("Ciao \"mondo\"")
        activity.nextButton.performClick()
        assertTrue(activity.shows("(2/2)", "Goodbye"))

        // Jumps back to entry 1 through the position dialog. The entry is expected to show the
        // typed quotes escaped, as Ciao \"mondo\".
        shadowOf(activity).clickMenuItem(R.id.vaiAPosizione)
        latestAlert()!!.findViewById<EditText>(R.id.input_edittext)!!.setText("1")
        latestAlert()!!.getButton(Dialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.shows("(1/2)", "Hello \"world\""))
        assertEquals("Ciao \\\"mondo\\\"", activity.translatedTextEditText.text.toString())

        shadowOf(activity).clickMenuItem(R.id.inviaTraduzione)
        val upload = File(server.uploadFolder, "Italiano.zip")
        // The upload lands in the stub's upload folder; the test waits both for the file and for
        // the success alert.
        waitFor { upload.exists() && latestAlert()?.isShowing == true && alertText()?.contains(context.getString(R.string.tr_traduzione_inviata_msg)) == true }
        ZipFile(upload).use { zip ->
            val app = zip.getInputStream(zip.getEntry("app.xml.txt")).reader().readText()
            // The edited entry goes out with the same escaped quotes.
            assertTrue(app, app.contains("<string name=\"hello\">Ciao \\\"mondo\\\"</string>"))
            // a file left alone goes as the server gave it
            assertEquals("<resources><string name=\"open\">Apri</string></resources>",
                zip.getInputStream(zip.getEntry("menu.xml.txt")).reader().readText())
        }
        // A successful send leaves the screen's result at RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun trailingBackslashAndEmptyOriginal() {
        // english.zip now has only "path" and an empty "none", so the session has two entries and
        // the second shows an empty original.
        zip("english.zip", "app.xml.txt" to "<resources><string name=\"path\">Path</string><string name=\"none\"></string></resources>")
        val activity = startTraduci("Italiano.zip")
        waitFor { activity.shows("(1/2)", "Path") }
        // The Kotlin literal is C: followed by one backslash.
        activity.translatedTextEditText.setText("C:\\")
        activity.nextButton.performClick()
        assertTrue(activity.shows("(2/2)", ""))
        activity.previousButton.performClick()
        // kept doubled, as a backslash before a plain character is
        assertEquals("C:\\\\", activity.translatedTextEditText.text.toString())
    }

    @Test
    fun downloadErrorIsShownAndNavigationStops() {
        val activity = startTraduci("Missing.zip")
        // Missing.zip is not on the server, so the download fails with the error alert.
        waitFor { alertText() == context.getString(R.string.tr_errore_download_zip) }
        assertFalse(activity.nextButton.isEnabled)
        // After the failure no files are listed and Next stays disabled.
        assertEquals(0, activity.fileSpinner.adapter.count)
    }

    @Test
    fun stringsFileJoinsEnglishWithTranslation() {
        val english = tmp.newFolder("en")
        File(english, "app.xml.txt").writeText(englishApp)
        val localized = tmp.newFile("app.xml.txt")
        localized.writeText("<resources><string name=\"bye\">Ciao ciao</string></resources>")

        val file = TranslationFileFactory.create(localized, english)

        // Two entries: app_id is left out as not translatable.
        assertEquals(2, file.count)
        val hello = file.getEntry(0)!!
        // hello has no translation because the localized file lacks it. It still takes the group
        // title and trailing comment from the English file.
        assertEquals(listOf("Main screen", "hello", "Hello \"world\"", null, "greeting on start"),
            listOf(hello.groupTitle, hello.key, hello.original, hello.translation, hello.comment))
        val bye = file.getEntry(1)!!
        // bye takes its translation from the localized file and the group title from English; with
        // no trailing comment, its comment is null.
        assertEquals(listOf("Main screen", "bye", "Ciao ciao", null), listOf(bye.groupTitle, bye.key, bye.translation, bye.comment))
    }
}
