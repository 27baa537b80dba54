package translate

import android.app.Activity
import android.os.AsyncTask
import utils.DialogUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Writes the translated strings files of [lang], zips them and sends the zip through [UploadTask].
 * Each file of [fileList] is written from its edits ([translationFile] or the copy kept by
 * TranslationFile.save); a file never edited is sent as it is in [baseFolder], unless
 * [uploadToGithub] says the base folder holds the English originals (a new language), which are
 * no translation.
 */
@Suppress("DEPRECATION")
class TranslationUploadTask(
    activity: Activity,
    private val lang: String,
    private val uploadToGithub: Boolean,
    private val translationFile: TranslationFile,
    private val fileList: ArrayList<String>,
    private val baseFolder: File,
    private val listener: UploadTask.UploadListener
) : AsyncTask<Void?, Void?, File?>() {

    private val activityRef = WeakReference(activity)
    private val context = activity.applicationContext

    override fun doInBackground(vararg params: Void?): File? {
        val folder = TranslationFile.getFolder(context, lang)
        val out = File(folder, "upload")
        return try {
            DialogUtils.deleteRecursively(out)
            out.mkdirs()
            for (name in fileList) {
                val fileName = "$name.xml.txt"
                val edited = if (fileName == translationFile.fileName) translationFile else TranslationFile.open(context, lang, fileName)
                if (edited != null) {
                    File(out, fileName).writeText(toXml(edited))
                } else if (!uploadToGithub && File(baseFolder, fileName).exists()) {
                    File(baseFolder, fileName).copyTo(File(out, fileName))
                }
            }
            val zip = File(folder, "$lang.zip")
            ZipOutputStream(zip.outputStream()).use { stream ->
                for (file in out.listFiles()!!.sortedBy { it.name }) {
                    stream.putNextEntry(ZipEntry(file.name))
                    file.inputStream().use { it.copyTo(stream) }
                    stream.closeEntry()
                }
            }
            zip
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /** The strings XML of the entries that have a translation; the texts are already XML-escaped. */
    private fun toXml(file: TranslationFile): String {
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        for (i in 0 until file.count) {
            val entry = file.getEntry(i)!!
            val translation = entry.translation
            if (!translation.isNullOrEmpty()) {
                xml.append("    <string name=\"").append(entry.key).append("\">").append(translation).append("</string>\n")
            }
        }
        return xml.append("</resources>\n").toString()
    }

    override fun onPostExecute(zip: File?) {
        val activity = activityRef.get()
        if (zip != null && activity != null) {
            UploadTask(activity, listener).execute(zip)
        } else {
            listener.onUploadFinished(zip, false)
        }
    }
}
