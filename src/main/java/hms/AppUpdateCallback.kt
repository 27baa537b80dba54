/*
 * Only onUpdateInfo acts. The market install and store error callbacks are empty, so those
 * outcomes show nothing.
 */
package hms

import android.app.Activity
import android.content.Intent
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.huawei.updatesdk.service.otaupdate.UpdateKey

/**
 * Result of the HMS app update check: when an update is available its dialog is shown.
 */
class AppUpdateCallback(private val activity: Activity) : CheckUpdateCallBack {
    override fun onUpdateInfo(intent: Intent?) {
        val info = intent?.getSerializableExtra(UpdateKey.INFO)
        // Nothing is shown when the extra is missing, of another type, or the activity is
        // finishing. No dialog opens on a screen that is closing.
        if (info is ApkUpgradeInfo && !activity.isFinishing) {
            JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, info, false)
        }
    }

    override fun onMarketInstallInfo(intent: Intent?) {}

    override fun onMarketStoreError(responseCode: Int) {}

    override fun onUpdateStoreError(responseCode: Int) {}
}
