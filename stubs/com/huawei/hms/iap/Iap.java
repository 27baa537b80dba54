// Stand-in for HMS IAP's com.huawei.hms.iap.Iap (not served). No payment service runs on this
// machine. The signed-in account owns no purchase: only a test's own call (addOwnedPurchase)
// puts one in it. The product list is the catalogue below, the store-side setup of this app's
// three products.
package com.huawei.hms.iap;

import android.content.Context;

import com.huawei.hms.iap.entity.ProductInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Iap {
    static final List<ProductInfo> CATALOGUE = Arrays.asList(
            new ProductInfo("arducontroller.pro.3months", 2, "P3M", 1_990_000L, "EUR"),
            new ProductInfo("arducontroller.pro.annual", 2, "P1Y", 5_990_000L, "EUR"),
            new ProductInfo("arducontroller.pro.lifetime", 1, null, 12_990_000L, "EUR"));

    static final List<String> OWNED = new ArrayList<>();

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }

    /** Test hook: the account now owns this purchase (InAppPurchaseData JSON text). */
    public static synchronized void addOwnedPurchase(String inAppPurchaseDataJson) {
        OWNED.add(inAppPurchaseDataJson);
    }

    /** Test hook: the account owns nothing again. */
    public static synchronized void clearOwnedPurchases() {
        OWNED.clear();
    }
}
