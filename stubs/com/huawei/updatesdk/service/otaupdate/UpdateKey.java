// Stand-in for the HMS update SDK's com.huawei.updatesdk.service.otaupdate.UpdateKey (not served):
// the extras of the update check's result.
package com.huawei.updatesdk.service.otaupdate;

public final class UpdateKey {
    public static final String INFO = "updatesdk_update_info";

    private UpdateKey() {
    }
}
