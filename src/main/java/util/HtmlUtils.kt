package util

import android.text.Spanned
import utils.DialogUtils

/** HTML text for TextViews; the same conversion as DialogUtils.fromHtml. */
object HtmlUtils {
    @JvmStatic
    fun fromHtml(html: String?): Spanned = DialogUtils.fromHtml(html)
}
