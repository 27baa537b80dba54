/*
 * Bundles an optional ActivityImpostazioni, its AppData and a mutable selected index that starts
 * at 0.
 */
package app.info

import android.app.Activity
import it.Bratatix.arducontroller.activity.ActivityImpostazioni

class ActivityDataHolder(activity: ActivityImpostazioni?, bundleDatiApplicazione: AppData) {
    var selectedIndex = 0
    val activity: Activity? = activity
    val appData: AppData = bundleDatiApplicazione
}
