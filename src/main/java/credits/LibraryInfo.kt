package credits

import android.content.Context
import android.text.TextUtils
import androidx.annotation.RawRes

/**
 * One library of the credits page; rawRes is its licence text (0 = none).
 */
class LibraryInfo(val name: String, val url: String, @RawRes val rawRes: Int, val linkText: String? = null) {
    val hasLicense: Boolean
        get() = rawRes != 0

    /**
     * The licence as HTML for the WebView dialog: the raw text escaped and kept preformatted. Null
     * when there is none or it cannot be read.
     */
    fun loadText(context: Context): String? {
        if (!hasLicense) return null
        return try {
            val text = context.resources.openRawResource(rawRes).bufferedReader().use { it.readText() }
            "<html><body><pre style=\"white-space:pre-wrap\">" + TextUtils.htmlEncode(text) + "</pre></body></html>"
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
