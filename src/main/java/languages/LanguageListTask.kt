/*
 * Downloads the translation server's language list on a background thread and hands it to a
 * LanguageListListener. onPreExecute shows a progress dialog if the activity is still alive.
 * doInBackground fetches the JSON and parses it into two parallel lists. onPostExecute closes the
 * dialog and reports either both lists or an error string.
 */
package languages

import android.app.Activity
import android.os.AsyncTask
import dialogs.DialogFactory
import it.lannono.arducontroller.huawei.R
import org.json.JSONArray
import org.json.JSONException
import translate.TranslationServer
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reads the server's language list: a JSON array of {"name": language, "zip": its zip of strings
 * files}.
 */
@Suppress("DEPRECATION")
class LanguageListTask(activity: Activity, private val listener: LanguageListListener) :
    AsyncTask<Void?, Void?, String?>() {

    /**
     * Held weakly, so the task does not keep the activity alive.
     */
    private val activityRef = WeakReference(activity)
    private var progressDialog: DialogFactory? = null
    /**
     * Filled on the background thread and passed on only when no error occurred; after a failure
     * partway through, the entries added so far are not reported.
     */
    private val names = ArrayList<String>()
    private val zipNames = ArrayList<String>()

    override fun onPreExecute() {
        val activity = activityRef.get()
        if (activity != null && !activity.isFinishing) {
            progressDialog = DialogFactory.createProgressDialog(activity, activity.getString(R.string.tr_caricamento))
        }
    }

    override fun doInBackground(vararg params: Void?): String? {
        return try {
            val connection = URL(TranslationServer.url(TranslationServer.LANGUAGE_LIST)).openConnection() as HttpURLConnection
            val text = try {
                // A non-200 reply becomes an IOException, so it yields the same kind of error
                // string as a network failure, e.g. "java.io.IOException: HTTP 404".
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("HTTP ${connection.responseCode}")
                }
                connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
            } finally {
                // Runs on success and on failure alike.
                connection.disconnect()
            }
            val array = JSONArray(text)
            for (i in 0 until array.length()) {
                val language = array.getJSONObject(i)
                // A missing "name" or "zip" key throws JSONException and ends the whole load with
                // an error.
                names.add(language.getString("name"))
                zipNames.add(language.getString("zip"))
            }
            null
        } catch (e: IOException) {
            e.toString()
        } catch (e: JSONException) {
            e.toString()
        }
    }

    override fun onPostExecute(error: String?) {
        try {
            // An IllegalArgumentException from the dismiss is swallowed, so the listener below is
            // still called.
            if (progressDialog?.isShowing == true) progressDialog?.dismiss()
        } catch (ignored: IllegalArgumentException) {
        }
        // The listener is held strongly and is called even if the activity has finished meanwhile.
        if (error == null) listener.onLanguageListLoaded(names, zipNames) else listener.onLanguageListError(error)
    }
}
