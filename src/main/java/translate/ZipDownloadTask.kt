/*
 * Runs in three stages: onPreExecute shows a progress dialog on the main thread, doInBackground
 * fetches the English zip and then, when zipName is set, the language's zip, and onPostExecute
 * closes the dialog and reports to the listener. The fields written in the background (folders and
 * change flags) are what onPostExecute passes on. Each zip is read whole into memory, compared
 * with its kept copy, extracted into a wiped folder and then kept.
 */
package translate

import android.app.Activity
import android.os.AsyncTask
import dialogs.DialogFactory
import it.lannono.arducontroller.huawei.R
import utils.DialogUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Downloads the English zip and, for an existing language, the language's zip, and extracts them
 * into the language's folder. A copy of each zip is kept, so the next download can tell whether the
 * server's files changed meanwhile.
 */
@Suppress("DEPRECATION")
class ZipDownloadTask(
    activity: Activity,
    private val listener: ZipDownloadListener,
    private val lang: String,
    private val englishZipName: String,
    private val zipName: String?
) : AsyncTask<Void?, Void?, String?>() {

    interface ZipDownloadListener {
        /** A "force" flag is true when that zip differs from the one downloaded before. */
        fun onDownloadComplete(destFolderInglese: File, forceEnglish: Boolean, newDestFolderLocalized: File?, forceLocalized: Boolean)

        /**
         * Gets the text of the IOException that stopped the download.
         */
        fun onZipDownloadError(error: String)
    }

    /**
     * Held weakly, so the task can outlive the screen; no dialog is shown when the activity is
     * gone or finishing.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Read here, on the caller's thread, so doInBackground needs no activity.
     */
    private val filesDir = activity.filesDir
    private val folder = TranslationFile.getFolder(activity, lang)
    private var progressDialog: DialogFactory? = null
    private var englishFolder: File? = null
    private var localizedFolder: File? = null
    /**
     * Stays false on a first download, when no kept copy exists yet.
     */
    private var englishChanged = false
    private var localizedChanged = false

    override fun onPreExecute() {
        val activity = activityRef.get()
        if (activity != null && !activity.isFinishing) {
            progressDialog = DialogFactory.createProgressDialog(activity, activity.getString(R.string.tr_caricamento))
        }
    }

    override fun doInBackground(vararg params: Void?): String? {
        return try {
            val english = File(folder, "english")
            // English comes first: if it fails, the language's zip is not tried.
            englishChanged = download(englishZipName, english)
            englishFolder = english
            if (zipName != null) {
                val localized = File(folder, "localized")
                localizedChanged = download(zipName, localized)
                localizedFolder = localized
            }
            null
        } catch (e: IOException) {
            // Any IOException, including a status other than 200, becomes the error text.
            e.toString()
        }
    }

    /** Extracts the zip [name] into [dest]; true when it differs from the copy kept before. */
    private fun download(name: String, dest: File): Boolean {
        val connection = URL(TranslationServer.url(name)).openConnection() as HttpURLConnection
        val bytes = try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode}: $name")
            }
            // Kept as bytes so the same download can be compared and extracted.
            connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
        val kept = File(File(filesDir, "TranslateTool/_zip"), name)
        // No kept copy gives false; identical bytes give false; any byte difference gives true.
        val changed = kept.exists() && !kept.readBytes().contentEquals(bytes)
        // Wiping first means files dropped from the server do not linger.
        DialogUtils.deleteRecursively(dest)
        dest.mkdirs()
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                if (!entry.isDirectory) {
                    // Only the last path segment is kept: "res/strings.xml.txt" becomes
                    // "strings.xml.txt", and entries with the same name overwrite each other.
                    File(dest, File(entry.name).name).outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        kept.parentFile?.mkdirs()
        // Written only after a full extraction, so a failed one leaves the previous copy for the
        // next comparison.
        kept.writeBytes(bytes)
        return changed
    }

    override fun onPostExecute(error: String?) {
        try {
            // Dismissing a dialog whose window is gone throws IllegalArgumentException; it is
            // ignored so the listener is still called.
            if (progressDialog?.isShowing == true) progressDialog?.dismiss()
        } catch (ignored: IllegalArgumentException) {
        }
        if (error == null) {
            // englishFolder is always set when there is no error; localizedFolder is null without
            // zipName.
            listener.onDownloadComplete(englishFolder!!, englishChanged, localizedFolder, localizedChanged)
        } else {
            listener.onZipDownloadError(error)
        }
    }
}
