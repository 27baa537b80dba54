// Stand-in for HMS IAP's com.huawei.hms.iap.entity.PurchaseIntentReq (not served).
package com.huawei.hms.iap.entity;

import com.huawei.hms.core.aidl.IMessageEntity;

/**
 * Lacks HMS's developerPayload; holds only productId and priceType.
 */
public class PurchaseIntentReq implements IMessageEntity {
    private String productId;
    private int priceType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
