package translate

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * The strings of one strings file ([fileName], e.g. "strings.xml.txt") of a language: for each
 * string its group, key, English text, translation (as written in the XML) and comment.
 */
class TranslationFile(val fileName: String, private val entries: List<Entry>) {

    class Entry(
        val groupTitle: String?,
        val key: String,
        val original: String?,
        var translation: String?,
        val comment: String?
    )

    val count: Int
        get() = entries.size

    fun size(): Int = count

    fun getEntry(position: Int): Entry? = entries.getOrNull(position)

    /** Keeps the entries, edits included, in the language's folder, where [open] finds them. */
    fun save(context: Context, lang: String) {
        val array = JSONArray()
        for (entry in entries) {
            array.put(
                JSONObject().put("group", entry.groupTitle).put("key", entry.key)
                    .put("original", entry.original).put("translation", entry.translation)
                    .put("comment", entry.comment)
            )
        }
        val file = savedFile(context, lang, fileName)
        try {
            file.parentFile?.mkdirs()
            file.writeText(array.toString())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        /** The folder of everything the tool keeps for [lang]: downloads, edits, the upload. */
        @JvmStatic
        fun getFolder(context: Context, lang: String): File = File(File(context.filesDir, "TranslateTool"), lang)

        private fun savedFile(context: Context, lang: String, fileName: String) =
            File(File(getFolder(context, lang), "saved"), fileName)

        /** The copy of [fileName] that [save] kept for [lang]; null when there is none. */
        @JvmStatic
        fun open(context: Context, lang: String, fileName: String): TranslationFile? {
            val file = savedFile(context, lang, fileName)
            if (!file.exists()) return null
            return try {
                val array = JSONArray(file.readText())
                val entries = ArrayList<Entry>()
                for (i in 0 until array.length()) {
                    val o = array.getJSONObject(i)
                    entries.add(Entry(o.text("group"), o.getString("key"), o.text("original"), o.text("translation"), o.text("comment")))
                }
                TranslationFile(fileName, entries)
            } catch (e: JSONException) {
                null
            } catch (e: IOException) {
                null
            }
        }

        private fun JSONObject.text(name: String): String? = if (isNull(name)) null else getString(name)
    }
}
