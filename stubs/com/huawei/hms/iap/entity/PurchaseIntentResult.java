// Stand-in for HMS IAP's com.huawei.hms.iap.entity.PurchaseIntentResult (not served): its status
// carries the payment screen to start.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
