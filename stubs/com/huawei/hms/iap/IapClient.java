// Stand-in for HMS IAP's com.huawei.hms.iap.IapClient (not served): the calls answer from the
// catalogue and owned purchases kept in Iap. A purchase request starts a payment screen that
// nothing on this machine answers; a reply (built by a test) is read back from its extras.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.tasks.Task;
import app.tasks.TaskCompletionSource;

/**
 * Every call completes at once from Iap's in-memory catalogue and owned list, with no service
 * behind it. createPurchaseIntent fails with 60051 when a matching purchase is owned, and on
 * success its status carries an ACTION_PAY intent that nothing answers. In this stub
 * obtainOwnedPurchaseRecord returns the same owned list as obtainOwnedPurchases, unlike HMS IAP,
 * whose record call returns purchase history.
 */
public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.stand_in.PAY";
    static final int ORDER_STATE_FAILED = -1;
    static final int ORDER_PRODUCT_OWNED = 60051;

    public Task<IsEnvReadyResult> isEnvReady() {
        return done(new IsEnvReadyResult(0), null);
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        for (ProductInfo p : Iap.CATALOGUE) {
            if (p.getPriceType() == req.getPriceType() && req.getProductIds() != null
                    && req.getProductIds().contains(p.getProductId())) found.add(p);
        }
        return done(new ProductInfoResult(found), null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return done(new OwnedPurchasesResult(owned(req.getPriceType(), null)), null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return obtainOwnedPurchases(req);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!owned(req.getPriceType(), req.getProductId()).isEmpty()) {
            return done(null, new IapApiException(new Status(ORDER_PRODUCT_OWNED, "product already owned", null)));
        }
        for (ProductInfo p : Iap.CATALOGUE) {
            if (p.getProductId().equals(req.getProductId()) && p.getPriceType() == req.getPriceType()) {
                Intent pay = new Intent(ACTION_PAY).putExtra("productId", p.getProductId());
                return done(new PurchaseIntentResult(new Status(0, "success", pay)), null);
            }
        }
        return done(null, new IapApiException(new Status(ORDER_STATE_FAILED, "no such product", null)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    private static List<String> owned(int priceType, String productId) {
        List<String> list = new ArrayList<>();
        synchronized (Iap.class) {
            for (String json : Iap.OWNED) {
                try {
                    InAppPurchaseData p = new InAppPurchaseData(json);
                    if (p.getKind() == priceType && (productId == null || productId.equals(p.getProductId()))) list.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private static <T> Task<T> done(T result, Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (e != null) source.setException(e);
        else source.setResult(result);
        return source.task;
    }
}
