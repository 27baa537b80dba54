/*
 * Runs an editing session in which the user translates one language's strings entry by entry and
 * then uploads them. onCreate either restores a pending session from the per-language preferences
 * or starts a ZipDownloadTask, whose onDownloadComplete callback fills the file spinner. Picking a
 * file runs a background loader that stores the current edit and opens the saved or freshly
 * downloaded TranslationFile, and showEntry then fills the fields. saveEditedText turns typed text
 * into escaped resource text and sets pendingSend, which onPause, onStop and the loader use to
 * persist the session. Sending hands the file to TranslationUploadTask, and onUploadFinished
 * clears the stored session on success.
 */
package it.lannono.translatortoolx.activity

import listeners.ClickListener
import listeners.DialogButtonListener
import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.text.format.DateUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.device.ClickActionListener
import utils.DialogUtils
import it.lannono.arducontroller.huawei.R
import org.json.JSONArray
import org.json.JSONException
import dialogs.DialogFactory
import translate.TranslationFile
import translate.TranslationFileFactory
import translate.TranslationUploadTask
import translate.UploadTask.UploadListener
import translate.XmlFileScanner
import translate.ZipDownloadTask
import translate.ZipDownloadTask.ZipDownloadListener
import java.io.File
import java.util.Locale

class ActivityTranslatorTraduci : GeneralActivityTraduzioni(), ZipDownloadListener,
    UploadListener {

    /**
     * Preferences of this language alone, holding the session start, the pending and waiting
     * flags, the folders and the file list; onCreate assigns it before anything reads it.
     */
    lateinit var langPreferences : SharedPreferences

    lateinit var commentTextView : TextView
    lateinit var groupTitleTextView : TextView
    lateinit var keyTextView : TextView
    lateinit var positionTextView : TextView
    lateinit var originalTextEditText : EditText
    lateinit var translatedTextEditText : EditText
    lateinit var fileSpinner : Spinner
    lateinit var nextButton : ImageButton
    lateinit var previousButton : ImageButton

    /**
     * Null until the loader thread opens a file, and null again after a successful upload;
     * showEntry finishes the activity when it is null.
     */
    var translationFile : TranslationFile? = null
    /**
     * Index of the shown entry within translationFile; the loader resets it to INITIAL_POSITION
     * whenever a file is chosen.
     */
    var currentPosition = INITIAL_POSITION
    /**
     * Taken from the intent; when non-null, files come from the localized folder, otherwise from
     * the English folder.
     */
    var zipFileName : String? = null
    var languageName : String? = null
    var destFolderEnglish : File? = null
    var destFolderLocalized : File? = null
    /**
     * Translation text as last shown by showEntry; saveEditedText skips text equal to it, so
     * leaving an entry unchanged does not mark the session pending.
     */
    var savedTranslation : String? = null
    var fileList : ArrayList<String>? = null
    /**
     * True once an edit has been stored in translationFile and not yet uploaded; persisted as
     * da_inviare in onPause and cleared by a successful upload or a completed download.
     */
    var pendingSend = false
    /**
     * Read from attesa_aggiornamento in onCreate; a forced download clears both the field and the
     * stored key.
     */
    var waitingUpdate = false
    var progressDialog : DialogFactory? = null

    private val spinnerListener = SpinnerSelectionListener()
    /**
     * Attached to the buttons only once a file list exists, in the restore path of onCreate or in
     * onDownloadComplete, and detached on a download error.
     */
    private val nextClickListener = ClickListener(this, 0)
    private val previousClickListener = ClickListener(this, 1)


    /**
     * Reacts to a file chosen in the spinner by showing a progress dialog and loading that file
     * off the UI thread.
     */
    private inner class SpinnerSelectionListener : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent : AdapterView<*>?, view : View?, position : Int, id : Long) {
            progressDialog = DialogFactory.createProgressDialog(this@ActivityTranslatorTraduci, getString(R.string.tr_caricamento))
            FileLoaderThread(this@ActivityTranslatorTraduci).start()
        }

        override fun onNothingSelected(parent : AdapterView<*>?) {}

        private inner class FileLoaderThread(private val activity : ActivityTranslatorTraduci) : Thread() {

            override fun run() {
                // Stores the edit of the entry still on screen, which belongs to the file being
                // left, before translationFile is replaced.
                activity.saveEditedText(activity.currentPosition)

                // Writing the old file out here lets TranslationFile.open find its edits when the
                // user returns to that file.
                if (activity.pendingSend) {
                    activity.translationFile?.save(activity, activity.languageName!!)
                }

                // The spinner item plus .xml.txt names the file, e.g. strings becomes
                // strings.xml.txt.
                val fileName = "${activity.fileSpinner.selectedItem}.xml.txt"

                if (activity.pendingSend) {
                    activity.translationFile = TranslationFile.open(activity, activity.languageName!!, fileName)
                }

                // Falls back to the downloaded copy when nothing is pending or no saved copy
                // exists; with a zip the localized file is paired with the English folder,
                // otherwise the English file is used alone.
                if (!activity.pendingSend || activity.translationFile == null) {
                    activity.translationFile = if (activity.zipFileName != null) {
                        TranslationFileFactory.create(File(activity.destFolderLocalized, fileName), activity.destFolderEnglish)
                    } else {
                        TranslationFileFactory.create(File(activity.destFolderEnglish, fileName), null)
                    }
                }

                // Field and view changes go through the UI thread, and each newly chosen file
                // starts at its first entry.
                activity.runOnUiThread {
                    activity.currentPosition = INITIAL_POSITION
                    activity.showEntry(0)
                }

                activity.progressDialog?.run {
                    if (isShowing) {
                        dismiss()
                        activity.progressDialog = null
                    }
                }
            }
        }
    }

    var hasValidData = false

    /**
     * Leaves the screen inert: an empty spinner, no listeners and disabled buttons, so no file can
     * be loaded or navigated.
     */
    override fun onZipDownloadError(error : String) {
        DialogUtils.showMessage(this, R.string.tr_attenzione, R.string.tr_errore_download_zip)
        Log.d("Errore download zip", error)
        fileList = ArrayList()
        DialogUtils.setSpinnerItems(fileSpinner, fileList!!)
        fileSpinner.onItemSelectedListener = null
        nextButton.setOnClickListener(null)
        previousButton.setOnClickListener(null)
        nextButton.isEnabled = false
        previousButton.isEnabled = false
        clearFields()
    }

    override fun onUploadFinished(uploadFile : File?, success : Boolean) {
        // Always true: a finished upload marks the language as waiting for an update; only the
        // stored flag changes, not waitingUpdate.
        var newValue = true
        if (success) {
            pendingSend = false

            var editor = langPreferences.edit()
            editor.putBoolean("da_inviare", pendingSend)
            editor.putBoolean("attesa_aggiornamento", newValue)
            editor.apply()

            // With no translation zip, the language and its send time are also written to the
            // app-wide TranslateTool preferences.
            if (zipFileName == null) {
                editor = getSharedPreferences("TranslateTool", MODE_PRIVATE).edit()
                editor!!.putString("ultima_lingua_impostata", languageName)
                editor.putLong("data_invio_nuova_lingua", System.currentTimeMillis())
                editor.apply()
            }

            // Local edits are discarded: the in-memory file is dropped, and clearSavedData deletes
            // the saved folder and the session keys.
            translationFile = null
            clearSavedData()

            // Any failure while building or showing the dialog is ignored, so the result below is
            // still set.
            try {
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle(R.string.tr_traduzione_inviata_titolo)
                // trimIndent drops the leading and trailing blank lines and the common four-space
                // indent, leaving the two messages on two lines.
                alertDialog.setMessage(
                    (
                        "\n" +
                                "    " + getString(R.string.tr_traduzione_inviata_msg) + "\n" +
                                "    " + getString(R.string.tr_attendi_qualche_giorno) + "\n" +
                                "    "
                    ).trimIndent()
                )
                alertDialog.setPositiveButton(android.R.string.ok, DialogButtonListener(this, 2))
                alertDialog.create().show()
            } catch (ignored : Exception) {
            }

            // RESULT_OK is set only on success; a failed upload only shows a message and keeps the
            // pending session.
            setResult(RESULT_OK, Intent())
        } else {
            DialogUtils.showMessage(this, R.string.tr_attenzione, R.string.tr_upload_errore)
        }
    }

    /**
     * Stores the folders the download reports, rebuilds the file list from them and wires the
     * spinner and buttons.
     */
    override fun onDownloadComplete(destFolderInglese : File, forceEnglish : Boolean, newDestFolderLocalized : File?, forceLocalized : Boolean) {
        this.destFolderEnglish = destFolderInglese
        destFolderLocalized = newDestFolderLocalized
        // Any earlier pending state is dropped, since the files now come from the new download.
        pendingSend = false

        // A forced update restarts the week-long session and ends the wait, so the waiting info
        // below is skipped.
        if (forceEnglish || forceLocalized) {
            Toast.makeText(this, getString(R.string.tr_aggiornamento_file_compleatato), Toast.LENGTH_LONG).show()
            waitingUpdate = false
            val editor = langPreferences.edit()
            editor.putLong("data_inizio_traduzione", System.currentTimeMillis())
            editor.putBoolean("attesa_aggiornamento", waitingUpdate)
            editor.apply()
        }

        // While still waiting, the info is shown, but the files are loaded anyway.
        if (waitingUpdate) {
            DialogUtils.showInfo(
                this, getString(R.string.tr_in_attesa_titolo),
                (
                    "\n" +
                            "     " + getString(R.string.tr_in_attesa_msg) + "\n" +
                            "     " + getString(R.string.tr_attendi_qualche_giorno) + "\n" +
                            "     "
                ).trimIndent()
            )
        }

        // The list comes from the same folder the loader will read: the localized one with a zip,
        // the English one without.
        fileList = if (zipFileName != null) {
            XmlFileScanner.scan(newDestFolderLocalized)
        } else {
            XmlFileScanner.scan(destFolderInglese)
        }

        DialogUtils.setSpinnerItems(fileSpinner, fileList!!)
        fileSpinner.onItemSelectedListener = spinnerListener
        nextButton.setOnClickListener(nextClickListener)
        previousButton.setOnClickListener(previousClickListener)
    }

    /**
     * Converts the typed translation into escaped resource text and stores it in the entry at
     * position. Empty text, text equal to savedTranslation or a missing file leave everything
     * unchanged, so a translation can never be cleared to empty here.
     */
    fun saveEditedText(position : Int) {
        var text = translatedTextEditText.text.toString().trim()
        if (text.isNotEmpty() && text != savedTranslation && translationFile != null) {
            // Each line break becomes the two characters backslash and n; a CRLF pair gives two of
            // them.
            text = text.replace("[\\n\\r]".toRegex(), "\\\\n") //sostituisco l'a capo con \n escape
            // Three dots become the single ellipsis character before escaping.
            text = text.replace("...", "\u2026") //ellipsis
            // Set by a backslash and cleared after the next character. A backslash followed by n
            // stays \n. A backslash before any other character outside the cases below, or at the
            // end, is kept doubled, so C:\x becomes C:\\x. A backslash before a quote,
            // apostrophe, <, > or & is dropped.
            var escaped = false
            // Example: It's "ok" & <b> becomes It\'s \"ok\" &amp; &lt;b&gt;. Escapes already
            // present pass through, so \' stays \' and \n stays \n, because the backslash is
            // dropped and the character is escaped again.
            val sb = StringBuilder()
            for (i in 0 until text.length) {
                val cur = text[i]
                when (cur) {
                    '"' -> sb.append("\\\"")
                    '<' -> sb.append("&lt;")
                    '>' -> sb.append("&gt;")
                    '\\' -> {
                        // The continue skips the reset at the end of the loop, so a run of
                        // backslashes acts as one: two or three backslashes before x both come out
                        // as \\x.
                        escaped = true
                        continue
                    }
                    'n' -> if (escaped) sb.append("\\n") else sb.append("n")
                    '&' -> sb.append("&amp;")
                    '\'' -> sb.append("\\'")
                    else -> {
                        // in questo caso non è un carattere di escape
                        if (escaped) {
                            sb.append("\\\\")
                        }
                        sb.append(cur)
                    }
                }
                escaped = false
            }
            // A trailing backslash, or a trailing run of them, is written as a doubled backslash.
            if (escaped) {
                sb.append("\\\\")
            }
            val newText = sb.toString()
            // getEntry may return null for a position outside the file; pendingSend is set even
            // then.
            val entry = translationFile!!.getEntry(position)
            entry?.translation = newText
            pendingSend = true
        }
    }

    /**
     * Empties every field and disables the translation box; used when there is no entry to show or
     * the download failed.
     */
    fun clearFields() {
        groupTitleTextView.text = null
        positionTextView.text = null
        keyTextView.text = null
        originalTextEditText.setText(null)
        translatedTextEditText.setText(null)
        translatedTextEditText.isEnabled = false
        commentTextView.text = null
        savedTranslation = null
    }

    /**
     * Ends the stored session by removing the start time, the pending flag and the folder keys,
     * and by deleting the language's translation folder; lista_files_xml and attesa_aggiornamento
     * are kept. commit writes before returning.
     */
    @SuppressLint("ApplySharedPref")
    fun clearSavedData() {
        var editor = langPreferences.edit()
        editor.remove("data_inizio_traduzione")
        editor.remove("da_inviare")
        editor.remove("dest_folder_inglese")
        editor.remove("dest_folder_localizzato")

        // Needs languageName, which onCreate reads from the intent.
        DialogUtils.deleteRecursively(TranslationFile.getFolder(this, languageName!!))

        editor.commit()
    }

    /**
     * The activity is passed twice and implements ZipDownloadListener, so its callbacks above
     * handle the result; zipFileName may be null.
     */
    fun createZipDownloadTask() : ZipDownloadTask {
        return ZipDownloadTask(this, this, languageName!!, getString(R.string.tr_nome_zip_inglese), zipFileName)
    }

    /**
     * Reads the language and zip from the intent and binds the views, then restores, starts or
     * downloads a session depending on the stored flags.
     */
    @SuppressLint("RtlHardcoded")
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tr_activity_traduzione)

        languageName = intent.getStringExtra("nome_lingua")
        zipFileName = intent.getStringExtra("zip_traduzione")

        val languageTextView = findViewById<TextView>(R.id.linguaTraduzioneTextView)
        languageTextView.text = String.format("%s%s", languageName, ":")

        if (DialogUtils.isRtl(this)) {
            languageTextView.gravity = Gravity.RIGHT
        }

        nextButton = findViewById(R.id.avantiButton)
        previousButton = findViewById(R.id.indietroButton)

        groupTitleTextView = findViewById(R.id.titoloRaggruppamentoTextView)
        commentTextView = findViewById(R.id.commentoTextView)
        originalTextEditText = findViewById(R.id.testoOriginaleEditText)
        translatedTextEditText = findViewById(R.id.testoTradottoEditText)
        keyTextView = findViewById(R.id.chiaveTextView)
        fileSpinner = findViewById(R.id.fileSpinner)
        positionTextView = findViewById(R.id.posizioneTextView)

        // Each language keeps its own preferences file, named TranslateTool_ followed by the
        // language name.
        langPreferences = getSharedPreferences("TranslateTool_" + languageName!!, MODE_PRIVATE)

        val now = System.currentTimeMillis()
        val start = langPreferences.getLong("data_inizio_traduzione", now)
        // A session lasts a week, the length the new-session message reports. With no stored
        // start, start equals now and the session has 7 days left.
        val end = start + DateUtils.WEEK_IN_MILLIS
        // For example, a start 6.5 days ago leaves half a day, and a start more than 7 days ago
        // gives a negative value.
        val remainingTime = end - now
        // An expired session is wiped before the flags are read, so pendingSend comes back false
        // and a new session or a download follows.
        if (remainingTime < 0) {
            clearSavedData()
        }
        pendingSend = langPreferences.getBoolean("da_inviare", false)
        waitingUpdate = langPreferences.getBoolean("attesa_aggiornamento", false)

        //recupero i vecchi dati nel caso ce ne siano
        if (pendingSend) {
            try {
                // A missing folder key makes File throw on null; that lands in the outer catch,
                // which starts a fresh download.
                destFolderEnglish = File(langPreferences.getString("dest_folder_inglese", null))
                val localizedFolder = langPreferences.getString("dest_folder_localizzato", null)
                if (zipFileName != null) {
                    destFolderLocalized = File(localizedFolder)
                }
                val files = langPreferences.getString("lista_files_xml", null)
                fileList = ArrayList()

                // If the stored list cannot be parsed, fileList keeps whatever was added before
                // the failure, possibly nothing.
                try {
                    val array = JSONArray(files)
                    for (i in 0 until array.length()) {
                        fileList!!.add(array.getString(i))
                    }
                } catch (ignored : JSONException) {
                }

                fileSpinner.onItemSelectedListener = spinnerListener
                DialogUtils.setSpinnerItems(fileSpinner, fileList!!)
                nextButton.setOnClickListener(nextClickListener)
                previousButton.setOnClickListener(previousClickListener)

                // Whole days left plus one: half a day left shows 1, and 2.5 days show 3.
                val totalRemainingDays = (remainingTime / DateUtils.DAY_IN_MILLIS).toInt() + 1
                val days = getString(R.string.tr_giorni_rimanenti, totalRemainingDays.toString())
                DialogUtils.showInfo(this, getString(R.string.tr_translator_tool), days)
            } catch (e : Exception) {
                Toast.makeText(this, getString(R.string.tr_errore_ripristino_dati), Toast.LENGTH_LONG).show()
                createZipDownloadTask().execute()
            }
        } else if (!waitingUpdate) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(R.string.tr_translator_tool)
            alertDialog.setMessage(getString(R.string.tr_nuova_sessione, "7"))
            alertDialog.setPositiveButton(android.R.string.ok, DialogButtonListener(this, 0))
            alertDialog.create().show()
        } else {
            // When waiting for an update, the files are downloaded again.
            createZipDownloadTask().execute()
        }
    }

    companion object {
        const val INITIAL_POSITION = 0
    }

    /**
     * Inizializza il contenuto del menu delle opzioni
     *
     * @param menu Menu in cui inserire le voci
     *
     * @return `true`
     */
    override fun onCreateOptionsMenu(menu : Menu) : Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.tr_menu_traduci, menu)
        // Both menus are inflated into the same menu, the translation items first.
        menuInflater.inflate(R.menu.tr_general_menu, menu)
        return true
    }

    /**
     * @param item Elemento del menu che è stato cliccato
     *
     * @return `true` se l'evento viene gestito, `false` altrimenti
     */
    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        val itemId = item.itemId

        // The send, forced download and go-to-position items are all reported as handled; other
        // items go to the superclass.
        val handled = true

        if (itemId == R.id.inviaTraduzione) {
            // Stores the shown edit first, so text typed on the current entry counts toward the
            // send.
            saveEditedText(currentPosition)

            if (!pendingSend) {
                DialogUtils.showMessage(this, R.string.tr_attenzione, R.string.tr_nessuna_traduzione)
                return handled
            }

            val baseFolder : File?
            val uploadToGithub : Boolean

            // With a zip, the localized folder is the base and uploadToGithub is false; otherwise
            // the English folder is the base and uploadToGithub is true.
            if (zipFileName != null) {
                baseFolder = destFolderLocalized
                uploadToGithub = false
            } else {
                baseFolder = destFolderEnglish
                uploadToGithub = true
            }

            // With no file loaded, nothing is sent, though the item still counts as handled.
            if (translationFile == null) {
                return handled
            }

            // The activity is also the UploadListener, so onUploadFinished receives the outcome.
            TranslationUploadTask(this, languageName!!, uploadToGithub, translationFile!!, fileList!!, baseFolder!!, this).execute()

        } else if (itemId == R.id.forzaDownload) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(R.string.tr_forza_download)
            alertDialog.setMessage(R.string.tr_forza_download_msg)
            // Confirmation goes through DialogButtonListener code 1; cancel only closes the
            // dialog.
            alertDialog.setPositiveButton(android.R.string.ok, DialogButtonListener(this, 1))
            alertDialog.setNegativeButton(android.R.string.cancel, null)
            alertDialog.create().show()
        } else if (itemId == R.id.vaiAPosizione) {
            if (translationFile != null) {
                // The title shows the valid range, e.g. (1-120) for a file of 120 entries, and
                // ClickActionListener code 6 receives the typed value.
                val alertDialog = AlertDialog.Builder(this)
                val dialogView = LayoutInflater.from(this).inflate(R.layout.tr_posizione_input_dialog, null)
                (dialogView.findViewById<TextView>(R.id.titolo_textview)).text = String.format(
                    Locale.ENGLISH,
                    "%s (%d-%d)",
                    getString(R.string.tr_vai_a_posizione),
                    1,
                    translationFile!!.count
                )
                val editText = dialogView.findViewById<EditText>(R.id.input_edittext)
                alertDialog.setView(dialogView)
                alertDialog.setPositiveButton(android.R.string.ok, ClickActionListener(editText, this, 6))
                alertDialog.setNegativeButton(android.R.string.cancel, null)
                alertDialog.create().show()
            }
        } else {
            return super.onOptionsItemSelected(item)
        }

        return handled
    }

    /**
     * Metodo chiamato quando l'Activity viene sfocata ed il file viene salvato
     */
    override fun onPause() {
        super.onPause()
        // Captures the current edit before the flags are written, so a fresh edit is persisted as
        // pending.
        saveEditedText(currentPosition)

        val editor = langPreferences.edit()
        editor.putBoolean("da_inviare", pendingSend)
        if (pendingSend) {             //salvo i dati
            // Needs fileList; the names are stored as a JSON array, e.g. ["strings","menu"], for
            // onCreate to rebuild the spinner.
            val files = fileList!!
            val array = JSONArray()

            for (file in files) {
                array.put(file)
            }

            // This separate editor is applied at once; the other keys follow in editor.apply
            // below.
            langPreferences.edit().putString("lista_files_xml", array.toString()).apply()
            editor.putString("dest_folder_inglese", destFolderEnglish.toString())

            // Without a localized folder, the earlier stored value of the key is left as it was.
            if (destFolderLocalized != null) {
                editor.putString("dest_folder_localizzato", destFolderLocalized.toString())
            }

        }
        editor.apply()
    }

    /**
     * Metodo chiamato quando l'Activity viene chiusa
     */
    override fun onStop() {
        super.onStop()

        // The edited file is written on every stop while edits are pending, so the loader can
        // reopen it with TranslationFile.open.
        if (pendingSend) {
            translationFile?.save(this, languageName!!)
        }
    }

    /**
     * Fills the screen from the entry at position and sets the navigation buttons. With no file
     * the activity finishes, and a missing entry clears the fields.
     */
    fun showEntry(position : Int) {

        if (translationFile == null) {
            finish()
            return
        }

        val entry = translationFile!!.getEntry(position)

        if (entry != null) {
            groupTitleTextView.text = entry.groupTitle
            positionTextView.text = String.format(Locale.ENGLISH, "(%d/%d)", position + 1, translationFile!!.count)
            keyTextView.text = String.format("%s %s", getString(R.string.tr_chiave_xml), entry.key)
            originalTextEditText.setText(entry.original)

            translatedTextEditText.setText(entry.translation)
            translatedTextEditText.isEnabled = true
            // Puts the cursor after the existing text.
            translatedTextEditText.setSelection(translatedTextEditText.text.toString().length)
            // Remembered so saveEditedText can tell an unchanged entry from an edit.
            savedTranslation = entry.translation

            if (entry.comment != null) {
                commentTextView.visibility = View.VISIBLE
                commentTextView.text = entry.comment
            } else {
                commentTextView.visibility = View.GONE
            }

            // A hint is derived from the original only when the entry has no comment of its own;
            // the backslash-n check comes first, so text holding both gets the newline hint.
            if (commentTextView.visibility == View.GONE) {
                val originalText = originalTextEditText.text.toString()

                val comment : String? = when {
                    originalText.contains("\\n") -> {
                        "The \\n character is a new line."
                    }
                    originalText.contains("%s") -> {
                        "The %s character is a placeholder. Do not remove this. This will be replaced by text or by numbers."
                    }
                    else -> {
                        null
                    }
                }

                if (comment != null) {
                    commentTextView.text = comment
                    commentTextView.visibility = View.VISIBLE
                }
            }

            // An original starting with an upper-case letter turns on sentence capitalisation,
            // e.g. Save but not save; an empty or null original counts as lower case.
            if (entry.original?.firstOrNull()?.isUpperCase() == true) {
                translatedTextEditText.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
            } else {
                translatedTextEditText.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT
            }
        } else {
            clearFields()
        }

        // An empty file gives a null entry, so the fields were cleared above and this toast tells
        // why.
        if (translationFile!!.count == 0) {
            Toast.makeText(this, getString(R.string.tr_il_file_non_contiene_stringhe_da_tradurre), Toast.LENGTH_LONG).show()
        }

        // Previous stays enabled unless the first entry of the first file is shown, and next
        // unless the last entry of the last file is shown; for example, file 0 at position 0
        // disables previous.
        previousButton.isEnabled = fileSpinner.selectedItemPosition > 0 || currentPosition > 0
        nextButton.isEnabled = fileSpinner.selectedItemPosition < fileSpinner.adapter.count - 1 || currentPosition < translationFile!!.count - 1
    }
}
