package app.callbacks

import app.device.DeviceInfoCollector
import app.device.InfoCallback
import app.device.ThemeResolver
import app.info.AppData
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.lannono.materialpreferencesx.Preference
import actions.CollectedInfoAction

/**
 * The "command line" row's task, run on the settings screen's collector (infoCollector): collects the
 * app data, then clears the row's loading summary and opens the command line.
 */
class DrawerCallback(
    private val activity: ActivityImpostazioni,
    private val preference: Preference,
    private val themeResolver: ThemeResolver
) : (DeviceInfoCollector) -> Unit, InfoCallback {

    override fun invoke(collector: DeviceInfoCollector) = collector.collectInfo(this)

    override fun onInfoCollected(appData: AppData) {
        preference.setSummary(null as String?)
        CollectedInfoAction(activity, themeResolver, 0).onInfoCollected(appData)
    }
}
