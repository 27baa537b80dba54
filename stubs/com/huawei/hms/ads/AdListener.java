// Stand-in for the Huawei Ads SDK's com.huawei.hms.ads.AdListener (not served): ad events.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
