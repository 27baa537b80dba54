/*
 * Sends each click on the settings screen to an action chosen by the type given at construction.
 * Types 0 and 1 open the license and translator activities. Type 2 asks for confirmation and gives
 * the OK button to DialogClickListener type 0, which wipes the app data. Type 3 reopens the ad
 * consent flow for the current flavor. Type 4 and every other type start the system document
 * picker to create or open a backup zip; request codes 58 and 59 tell the two results apart when
 * they return to settingsActivity.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.huawei.ConsentToastListener
import app.huawei.HuaweiConsentManager
import com.google.ads.consent.ConsentInformation
import com.huawei.hms.ads.consent.inter.Consent
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.Bratatix.arducontroller.activity.ActivityLicenza
import it.lannono.arducontroller.huawei.BuildConfig
import it.lannono.arducontroller.huawei.R
import it.lannono.translatortoolx.activity.ActivityTranslatorMain
import listeners.ConsentCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SettingsClickListener(
    private val settingsActivity: ActivityImpostazioni,
    private val type: Int
): View.OnClickListener
{
    override fun onClick(v: View)
    {
        when (type)
        {
            0 ->  // Licenza
                settingsActivity.startActivity(
                    Intent(settingsActivity, ActivityLicenza::class.java))
            1 ->  // TranslatorTool
                settingsActivity.startActivity(
                    Intent(settingsActivity, ActivityTranslatorMain::class.java))
            2 ->  // Reset app
            {
                val builder = AlertDialog.Builder(settingsActivity)
                builder.setTitle(R.string.reset_app_titolo)
                builder.setMessage(R.string.reset_app_messaggio)
                // Cancel has a null listener, so it only closes the dialog; only OK runs the
                // reset.
                builder.setPositiveButton(android.R.string.ok, DialogClickListener(settingsActivity, 0))
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.create().show()
            }
            3 ->  // Consenso
            {
                if (BuildConfig.FLAVOR == "google")
                {
                    val context = settingsActivity.consentManager.context
                    // The google form loads only when the consent manager has a context and the
                    // request location is in the EEA or unknown.
                    if (context != null && ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown())
                        settingsActivity.consentManager.loadConsentForm(ConsentCallback(settingsActivity, 0))
                }
                else if (BuildConfig.FLAVOR == "huawei")
                {
                    // Comparing with true treats a null consentRequired like false, so no update
                    // is requested.
                    if (HuaweiConsentManager.consentRequired == true)
                    {
                        val consentManager = settingsActivity.huaweiConsentManager
                        Consent.getInstance(consentManager.context)
                            .requestConsentUpdate(ConsentToastListener(consentManager, null))
                    }
                }
            }
            4 ->  // Backup
            {
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                val appName: String = settingsActivity.getString(R.string.app_name)
                val now = Date()
                // The suggested title is the app name, then " - Settings - ", the date as
                // yyyyMMdd, then .zip; Locale.ENGLISH keeps the digits ASCII whatever the device
                // locale.
                intent.putExtra(Intent.EXTRA_TITLE, appName + " - Settings - " + SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(now) + ".zip")

                try
                {
                    // 58 marks a create-document result; 59 below marks an open-document one.
                    settingsActivity.startActivityForResult(intent, 58)
                }
                catch (_: ActivityNotFoundException)
                {
                    // With no document UI, the click ends in a toast and no backup is made.
                    Toast.makeText(settingsActivity, "File management activity not found", Toast.LENGTH_LONG).show()
                }
            }
            else ->  // Restore
            {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"

                try
                {
                    settingsActivity.startActivityForResult(intent, 59)
                }
                catch (_: ActivityNotFoundException)
                {
                    // Same fallback as for backup: only a toast appears, and no restore is
                    // started.
                    Toast.makeText(settingsActivity, "File management activity not found", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
