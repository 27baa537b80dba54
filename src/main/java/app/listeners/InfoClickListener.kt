/*
 * Handles clicks in the info screens according to the type given at construction. Type 0 shows a
 * loading summary on the preference and passes it, with a ThemeResolver, to the settings
 * activity's infoCollector through a DrawerCallback. Every other type joins the device report and
 * the app report into one text and opens an email composer with it. activity, objectClicked and
 * objectClicked2 must match the casts of the chosen type.
 */
package app.listeners

import android.view.View
import app.callbacks.DrawerCallback
import app.device.ThemeResolver
import app.feedback.EmailComposer
import app.info.AppInfoReport
import app.info.DeviceInfoReport
import app.info.InfoSection
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.lannono.arducontroller.huawei.R
import it.lannono.androidutilsx.ui.MyActivity
import it.lannono.materialpreferencesx.Preference

class InfoClickListener(
    private val activity: MyActivity,
    private val objectClicked: Any,
    private val objectClicked2: Any,
    private val type: Int
): View.OnClickListener
{
    override fun onClick(v: View)
    {
        when (type)
        {
            0 ->
            {
                val settingsActivity = activity as ActivityImpostazioni
                val preference = objectClicked as Preference
                val themeResolver = objectClicked2 as ThemeResolver
                // The loading summary is shown while DrawerCallback runs on infoCollector.
                preference.setSummary(R.string.butils_caricamento)
                settingsActivity.infoCollector.run(DrawerCallback(settingsActivity, preference, themeResolver))
            }
            else ->
            {
                val sections = arrayOf<InfoSection>(
                    objectClicked as DeviceInfoReport,
                    objectClicked2 as AppInfoReport
                )
                val reader = StringBuilder()
                // Each section becomes its title, a blank line, its report and two blank lines,
                // all with CRLF line endings.
                sections.forEach { section ->
                    reader.append(section.getTitle()).append("\r\n\r\n")
                    reader.append(section.getReport()).append("\r\n\r\n\r\n")
                }

                val email = EmailComposer(activity,
                        "Send mail to developer")
                email.subject = "Device info"
                email.body = reader.toString()
                email.sendEmail()
            }
        }
    }
}
