package app.listeners

import app.huawei.ChinaConsentManager
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi

/**
 * The main screen's side of the China consent dialog's cancel button.
 */
interface TabConsentListener : ChinaConsentManager.ConsentListener {
    val activity: ActivityTabDispositivi
}
