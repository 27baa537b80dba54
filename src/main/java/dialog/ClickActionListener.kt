/*
 * Handles a click in one of two ways, chosen by mode. Mode 0 casts target to ActivityAllApps and
 * opens the store page for payload, read as a package name. Any other mode casts target to
 * LibraryList and payload to LibraryInfo. It then loads the license HTML into a transparent
 * WebView and shows it in a dialog that only its OK button closes.
 */
package dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import it.lannono.arducontroller.huawei.R
import credits.LibraryInfo
import credits.LibraryList
import it.lannono.allapplicationx.ActivityAllApps

class ClickActionListener(private val target: Any, private val payload: Any, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> (target as ActivityAllApps).storeManager.openStore(payload as String)
            else -> {
                val licenseScreen = target as LibraryList?
                val licenseText:LibraryInfo? = payload as LibraryInfo?
                val context: Context = licenseScreen!!.context
                // Stays null when loadText returns null or any step throws, so in those cases
                // nothing is shown.
                var textResult: AlertDialog? = null
                try {
                    val wv = WebView(context)
                    wv.setBackgroundColor(Color.TRANSPARENT)
                    wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    val html: String? = licenseText!!.loadText(context)
                    if (html != null) {
                        val mimeType = "text/html"
                        val encoding = "UTF-8"
                        wv.loadDataWithBaseURL(null, html, mimeType, encoding, null)
                        val builder: AlertDialog.Builder =
                            AlertDialog.Builder(context, R.style.DialogCreditLicense)
                        // A null positive listener still dismisses the dialog, since AlertDialog
                        // buttons close it by default.
                        builder.setView(wv).setCancelable(false)
                            .setPositiveButton(android.R.string.ok, null)
                        textResult = builder.create()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (textResult != null) {
                    textResult!!.show()
                }
            }
        }
    }
}
