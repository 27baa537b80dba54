/*
 * Builds one ApiStatisticsReq for a caller-given API name, stamped with System.currentTimeMillis()
 * at run time. It passes the request with 1 to the activity's b0 and then calls b0.a(). It matches
 * OaidResetReportTask, except for the caller-given name and the 1 in place of 2.
 */
package ui.toolbar;

import com.huawei.openalliance.ad.ppskit.beans.client.ApiStatisticsReq;
import com.huawei.opendevice.open.BaseSettingActivity;
import com.huawei.opendevice.open.OAIDSettingActivity;

public final class OaidSettingReportTask implements Runnable {

    public final OAIDSettingActivity activity;

    public final String apiName;

    public final String detail;

    public final String extra;

    /**
     * The three strings are stored as given and copied into the request unchanged.
     */
    public OaidSettingReportTask(OAIDSettingActivity oAIDSettingActivity, String apiName, String detail, String extra) {
        this.activity = oAIDSettingActivity;
        this.apiName = apiName;
        this.detail = detail;
        this.extra = extra;
    }

    @Override
    public final void run() {
        ApiStatisticsReq apiStatisticsReq = new ApiStatisticsReq();
        apiStatisticsReq.b(this.apiName);
        apiStatisticsReq.a("ppskit");
        apiStatisticsReq.a(System.currentTimeMillis());
        apiStatisticsReq.d(this.detail);
        apiStatisticsReq.e(this.extra);
        BaseSettingActivity settingActivity = this.activity;
        settingActivity.b0.a(1, apiStatisticsReq);
        settingActivity.b0.a();
    }
}
