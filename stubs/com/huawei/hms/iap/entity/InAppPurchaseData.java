// Stand-in for HMS IAP's com.huawei.hms.iap.entity.InAppPurchaseData (not served): reads the
// purchase fields the app uses from the purchase's JSON text.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String jsonText) throws JSONException {
        json = new JSONObject(jsonText);
    }

    public int getKind() {
        return json.optInt("kind", -1);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public boolean isSubValid() {
        return json.optBoolean("subIsvalid", false);
    }

    public long getExpirationDate() {
        return json.optLong("expirationDate", 0L);
    }
}
