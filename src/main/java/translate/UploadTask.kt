/*
 * Uploads one file to a translation server as a multipart/form-data POST and reports whether the
 * server accepted it. The constructor reads the translator email from shared preferences.
 * onPreExecute shows a progress dialog the user cannot dismiss, doInBackground builds and sends
 * the request, and onPostExecute dismisses the dialog and notifies the listener. The file given to
 * doInBackground is kept in uploadFile so that onPostExecute can hand it back. Success means the
 * response body begins with "[OK]", and every failure path yields false.
 */
package translate

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import it.lannono.arducontroller.huawei.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * The activity is held only through a weak reference, so the running task does not keep it alive;
 * the listener is held strongly and may be null.
 */
class UploadTask(activity: Activity, private val listener: UploadListener?) :
    AsyncTask<Any?, Any?, Any?>() {
    private val activityRef: WeakReference<Activity>
    private var progressDialog: ProgressDialog? = null
    private var uploadFile: File? = null
    /**
     * Set once in init; it is null when "mail_traduttore" is missing from the "TranslateTool"
     * preferences.
     */
    private val translatorEmail: String?

    init {
        activityRef = WeakReference(activity)
        val prefs = activity.getSharedPreferences("TranslateTool", Context.MODE_PRIVATE)
        translatorEmail = prefs.getString("mail_traduttore", null)
    }

    override fun doInBackground(vararg params: Any?): Any? {
        // Only the first parameter is used, and it must be a File or the cast throws.
        val file = params[0] as File
        uploadFile = file

        // The header declares the boundary after 27 dashes, while each part line uses 29: the
        // multipart "--" delimiter prefix followed by that same boundary.
        val boundary = java.lang.Long.toHexString(System.currentTimeMillis())
        val CRLF = "\r\n"
        var byteData: ByteArray? = null
        var response: String? = null

        val fileField = StringBuilder()
        val emailField = StringBuilder()
        val email = translatorEmail
        // Without a saved email the mail field is left out.
        if (email != null) {
            emailField.append("-----------------------------$boundary")
            emailField.append(CRLF)
            emailField.append("Content-Disposition: form-data; name=\"mail\"").append(CRLF)
            emailField.append("Content-Type: text/plain; charset=\"UTF-8\"").append(CRLF)
            emailField.append(CRLF)
            emailField.append(email)
            emailField.append(CRLF)
        }

        var fileInput: FileInputStream? = null
        try {
            fileInput = FileInputStream(file)
            // If reading fails, byteData goes back to null, and the send step below then throws
            // before any connection is opened.
            byteData = ByteArray(fileInput.available())
            fileInput.read(byteData)
        } catch (ex: Exception) {
            ex.printStackTrace()
            byteData = null
        } finally {
            try {
                fileInput?.close()
            } catch (ignored: Exception) {
            }
        }
        val fileName = file.getName()
        val fileContentType = URLConnection.guessContentTypeFromName(fileName)
        fileField.append("-----------------------------$boundary")
        fileField.append(CRLF)
        fileField.append("Content-Disposition: form-data; name=\"binaryfile\"; filename=\"$fileName\"")
        fileField.append(CRLF)
        fileField.append("Content-Type: $fileContentType")
        fileField.append(CRLF)
        fileField.append(CRLF)
        var os: OutputStream? = null
        try {
            if (byteData == null) {
                throw IOException("Unable to read the file")
            }
            val url = URL(TranslationServer.address(UPLOAD_URL))
            val con = url.openConnection() as HttpURLConnection
            con.doOutput = true
            con.requestMethod = "POST"
            val endBoundary = CRLF + "-----------------------------" + boundary + "--" + CRLF
            con.setRequestProperty(
                "Content-Type",
                "multipart/form-data; boundary=" + "---------------------------" + boundary
            )
            // The UTF-8 bytes of the text parts plus the file bytes, as written below.
            val emailBytes = emailField.toString().toByteArray(Charsets.UTF_8)
            val fileFieldBytes = fileField.toString().toByteArray(Charsets.UTF_8)
            // endBoundary is counted by characters, which matches its byte count because it is all
            // ASCII.
            val contentLength: Long = fileFieldBytes.size.toLong() + emailBytes.size.toLong() +
                    endBoundary.length.toLong() + byteData.size.toLong()
            con.setRequestProperty("Content-Length", "" + contentLength)
            os = con.outputStream
            // With no saved email emailField is empty, so no mail part is sent, and emailBytes
            // adds 0 to the declared length.
            if (emailField.length > 0) {
                os.write(emailBytes)
            }
            os.write(fileFieldBytes)
            // Writes the file content in blocks of 1024 bytes
            val B_LEN = 1024
            var block = 0
            while (true) {
                // The last block is trimmed to what remains. For 2500 bytes this writes 1024, 1024
                // and then 452. An empty file makes one zero-length write and exits.
                val l = if (block + B_LEN > byteData.size) byteData.size - block else B_LEN
                os.write(byteData, block, l)
                block += l
                if (block >= byteData.size) break
            }
            os.write(endBoundary.toByteArray(Charsets.UTF_8))
            os.flush()
            val buffer = StringBuilder()
            con.inputStream.use { inputStream ->
                var BUFFER_LEN = 512
                val bytes_buffer = ByteArray(512)

                // Reads the response body
                do {
                    // read returns -1 at end of stream, which ends the loop; each chunk is decoded
                    // as UTF-8 separately.
                    BUFFER_LEN = inputStream.read(bytes_buffer)
                    if (BUFFER_LEN > 0) {
                        buffer.append(String(bytes_buffer, 0, BUFFER_LEN, Charsets.UTF_8))
                    }
                } while (BUFFER_LEN > 0)
                response = buffer.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            try {
                os?.close()
            } catch (ignored: Exception) {
            }
        }
        var result = false
        if (response != null) {
            Log.d(UploadTask::class.java.simpleName, "Upload response: $response")
            // Any other body, even a non-empty one, counts as a failed upload.
            if (response!!.startsWith("[OK]")) {
                result = true
            }
        } else {
            Log.d(UploadTask::class.java.simpleName, "Upload response: NULL")
        }
        return result
    }

    override fun onPostExecute(o: Any?) {
        // The cast relies on doInBackground always returning a Boolean.
        val result = o as Boolean
        // An IllegalArgumentException from dismiss is swallowed so that the listener is still
        // notified.
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (ignored: IllegalArgumentException) {
        }
        if (listener != null) {
            listener.onUploadFinished(uploadFile, result)
        }
    }

    override fun onPreExecute() {
        val activity = activityRef.get()
        // No dialog is shown for a missing or finishing activity; progressDialog then stays null,
        // and onPostExecute skips dismissing it.
        if (activity != null && !activity.isFinishing) {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setTitle(R.string.tr_translator_tool)
            progressDialog!!.setMessage(activity.getString(R.string.tr_upload_traduzione))
            progressDialog!!.setIndeterminate(true)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        }
    }

    /**
     * Receives the file that was passed to the task together with the success flag once the upload
     * has ended.
     */
    interface UploadListener {
        fun onUploadFinished(file: File?, result: Boolean)
    }

    companion object {
        private const val UPLOAD_URL: String =
            "https://translations.example/wp-content/uploads/translate/translation_upload.php"
    }
}
