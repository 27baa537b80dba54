// Stand-in for HMS base's com.huawei.hms.api.HuaweiApiAvailability (not served). The HMS parts
// this app calls are the stand-ins in stubs/, which are always present, so the check answers
// 0 (available).
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return 0;
    }
}
