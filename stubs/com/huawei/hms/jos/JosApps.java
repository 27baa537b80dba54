// Stand-in for HMS jos's com.huawei.hms.jos.JosApps (not served). init does nothing; the update
// client finds no update, as there is no app store on this machine, so it calls nothing back.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class JosApps {
    private JosApps() {
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }

    public static final class JosAppsClient {
        public void init(Object appParams) {
        }
    }

    public static final class AppUpdateClient {
        public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        }

        public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
            new android.app.AlertDialog.Builder(context).setMessage("HMS stand-in: an update is available")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
