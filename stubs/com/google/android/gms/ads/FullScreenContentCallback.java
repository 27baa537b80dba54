// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback (not
// served).
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
