/*
 * Builds a feedback email and hands it to an email app. Callers set `body` and call `buildSubject`
 * before `sendEmail`; otherwise the subject stays empty. `sendEmail` packs the address, subject
 * and body into a mailto URI and opens a chooser titled with `title`.
 */
package app.feedback

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import it.lannono.arducontroller.huawei.R
import toast.MessageToaster
import java.util.Locale

class EmailComposer(val context: Context, var title: String) {
    val email = "support@mail.example"
    var subject = ""
    var body = ""

    /**
     * The chooser title defaults to the `contatta` string resource.
     */
    constructor(context: Context) : this(
        context,
        context.getString(it.lannono.arducontroller.huawei.R.string.contatta)
    )

    @Suppress("DEPRECATION")
    fun buildSubject(isPro: Boolean){
        val appName = context.getString(R.string.app_name)
        val pInfo: PackageInfo? = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val version = if (pInfo != null) pInfo.versionName else ""
        val appType = if (isPro) " PRO" else " FREE"
        subject = "$appName$appType (v$version Android)"
    }

    fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO)
        // Uri.encode escapes spaces and '&' in the subject and body so they cannot break the query
        // string; Locale.ENGLISH keeps the formatting independent of the device locale.
        val uriText =
            String.format(
                Locale.ENGLISH,
                "mailto:%s?subject=%s&body=%s",
                email,
                Uri.encode(subject),
                Uri.encode(body))

        intent.data = Uri.parse(uriText)
        try {
            context.startActivity(Intent.createChooser(intent, title))
        } catch (e: ActivityNotFoundException) {
            MessageToaster.makeText(context, Toast.LENGTH_LONG, "E-mail app not found!").show()
            e.printStackTrace()
        }
    }
}
