/*
 * Builds one ApiStatisticsReq for the fixed API name resetOaid, stamped with the time when run
 * rather than when constructed. It passes the request to the settings activity's b0 and then calls
 * b0.a() with no arguments. It matches OaidSettingReportTask, except that the name is fixed here
 * and 2 is passed where that task passes 1.
 */
package ui.toolbar;

import com.huawei.openalliance.ad.ppskit.beans.client.ApiStatisticsReq;
import com.huawei.opendevice.open.BaseSettingActivity;
import com.huawei.opendevice.open.OAIDSettingActivity;

public final class OaidResetReportTask implements Runnable {

    public final OAIDSettingActivity activity;

    public final String apiName;

    public final String detail;

    public final String extra;

    public OaidResetReportTask(OAIDSettingActivity oAIDSettingActivity, String detail, String extra) {
        this.activity = oAIDSettingActivity;
        this.apiName = "resetOaid";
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
        settingActivity.b0.a(2, apiStatisticsReq);
        settingActivity.b0.a();
    }
}
