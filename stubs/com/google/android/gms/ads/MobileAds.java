// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (not served): the SDK's
// global settings, kept in memory; no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean appMuted;
    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
