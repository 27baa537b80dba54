// Stand-in for the Huawei consent SDK's com.huawei.hms.ads.consent.bean.AdProvider (not served):
// one ad technology provider of the consent list.
package com.huawei.hms.ads.consent.bean;

public class AdProvider {
    private final String name;

    public AdProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
