// Stand-in for HMS IAP's com.huawei.hms.iap.entity.OwnedPurchasesReq (not served).
package com.huawei.hms.iap.entity;

import com.huawei.hms.core.aidl.IMessageEntity;

/**
 * Keeps only priceType, without HMS's continuationToken.
 */
public class OwnedPurchasesReq implements IMessageEntity {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
