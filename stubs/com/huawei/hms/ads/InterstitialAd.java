// Stand-in for the Huawei Ads SDK's com.huawei.hms.ads.InterstitialAd (not served). No network:
// loadAd reports on the main thread, onAdLoaded for a request with an ad unit id and
// onAdFailed(INVALID_REQUEST) for one without; show() puts a plain dialog on the activity, whose
// dismissal reports onAdClosed. A shown ad is used up.
package com.huawei.hms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private String adId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdParam param) {
        loaded = false;
        final boolean valid = adId != null && !adId.trim().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = valid;
            if (adListener == null) return;
            if (valid) adListener.onAdLoaded();
            else adListener.onAdFailed(AdParam.ErrorCode.INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        if (!loaded) return;
        loaded = false;
        new AlertDialog.Builder(activity)
                .setTitle("Interstitial ad")
                .setMessage("HUAWEI Ads stand-in: " + adId)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> {
                    if (adListener != null) adListener.onAdClosed();
                })
                .show();
        if (adListener != null) adListener.onAdOpened();
    }
}
