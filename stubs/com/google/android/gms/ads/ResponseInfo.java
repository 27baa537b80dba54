// Stand-in for Google Mobile Ads' com.google.android.gms.ads.ResponseInfo (not served): which
// adapter answered a request, and each adapter's response.
package com.google.android.gms.ads;

import java.util.List;

public class ResponseInfo {
    private final String mediationAdapterClassName;
    private final List<String> adapterResponses;

    public ResponseInfo(String mediationAdapterClassName, List<String> adapterResponses) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.adapterResponses = adapterResponses;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public List<String> getAdapterResponses() {
        return adapterResponses;
    }
}
