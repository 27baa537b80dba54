// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd (not
// served). No network: load() answers on the main thread, with an ad for a request that names an
// ad unit and with an error for one that does not; show() puts a plain dialog on the activity,
// whose dismissal reports onAdDismissedFullScreenContent.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;

public class InterstitialAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id", null));
            } else {
                callback.onAdLoaded(new InterstitialAd(adUnitId,
                        new ResponseInfo(null, Collections.emptyList())));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Interstitial ad")
                .setMessage("Google Mobile Ads stand-in: " + adUnitId)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> {
                    if (fullScreenContentCallback != null) {
                        fullScreenContentCallback.onAdDismissedFullScreenContent();
                    }
                })
                .show();
    }
}
