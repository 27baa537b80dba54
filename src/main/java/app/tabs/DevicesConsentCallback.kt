package app.tabs

import app.huawei.HuaweiConsentManager
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi

/**
 * The main screen's side of the Huawei consent request: told when consent has been checked.
 */
interface DevicesConsentCallback : HuaweiConsentManager.DialogCallback {
    val activity: ActivityTabDispositivi
}
