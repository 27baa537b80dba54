// Stand-in for HMS IAP's com.huawei.hms.iap.entity.ProductInfoReq (not served).
package com.huawei.hms.iap.entity;

import com.huawei.hms.core.aidl.IMessageEntity;

import java.util.List;

public class ProductInfoReq implements IMessageEntity {
    private int priceType;
    private List<String> productIds;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
