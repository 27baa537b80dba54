// Stand-in for HMS IAP's com.huawei.hms.iap.entity.ProductInfo (not served): one product of the
// stand-in store's catalogue (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

import java.text.NumberFormat;
import java.util.Currency;

public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String subPeriod;
    private final long microsPrice;
    private final String currency;

    public ProductInfo(String productId, int priceType, String subPeriod, long microsPrice, String currency) {
        this.productId = productId;
        this.priceType = priceType;
        this.subPeriod = subPeriod;
        this.microsPrice = microsPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    /** 0 consumable, 1 non-consumable, 2 auto-renewable subscription. */
    public int getPriceType() {
        return priceType;
    }

    /** ISO 8601 period of a subscription (P1M, P3M, P1Y...), null for the other types. */
    public String getSubPeriod() {
        return subPeriod;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }

    /** The price formatted with its currency. */
    public String getPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currency));
        return format.format(microsPrice / 1_000_000.0);
    }
}
