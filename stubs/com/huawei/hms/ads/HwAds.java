// Stand-in for the Huawei Ads SDK's com.huawei.hms.ads.HwAds (not served): init and the global
// request options, kept in memory; no network.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    public static void init(Context context) {
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }
}
