// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (not served).
package com.google.android.gms.ads;

/**
 * Keeps no error code or domain, unlike the SDK's.
 */
public class LoadAdError {
    private final String message;
    private final ResponseInfo responseInfo;

    public LoadAdError(String message, ResponseInfo responseInfo) {
        this.message = message;
        this.responseInfo = responseInfo;
    }

    public String getMessage() {
        return message;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
