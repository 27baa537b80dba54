// Stand-in for the Huawei Ads SDK's com.huawei.hms.ads.AdParam (not served): an ad request.
package com.huawei.hms.ads;

public class AdParam {
    public static class ErrorCode {
        public static final int INVALID_REQUEST = 1;
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
