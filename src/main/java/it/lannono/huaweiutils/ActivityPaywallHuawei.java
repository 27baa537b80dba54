/*
 * Paywall screen for in-app purchases through the Huawei IAP client, built on the shared
 * ActivityPaywall base. A subclass supplies a PaywallConfig through getConfig, and the products,
 * trial settings, auto-renew flag and public key used here all come from it. setupBilling asks the
 * IAP client whether billing is ready and hands the outcome to handler objects. onActivityResult
 * parses purchase results into a success message or an error followed by a new setup, and
 * bindSkuView fills one SkuView with a product's name, price, description and purchased state.
 */
package it.lannono.huaweiutils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import errors.ErrorMessages;

import prices.PriceFormatter;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.support.api.client.Status;

import it.lannono.arducontroller.huawei.R;
import it.lannono.butils.ui.ActivityPaywall;
import it.lannono.butils.ui.SkuView;

import java.util.List;

import paywallstate.PaywallState;

import skuclicks.SkuClickListener;

import o2.c;

import successlisteners.TaskSuccessListener;

import huaweibilling.PaywallCompanion;
import huaweibilling.PaywallConfig;
import huaweibilling.PurchaseOutcome;
import huaweibilling.PurchaseResult;

import failurelisteners.TaskFailureListener;

import envready.EnvReadyHandler;

import u1.Task;

import callbacks.ActivityCallback;

import purchasing.PurchaseHelper;

public abstract class ActivityPaywallHuawei extends ActivityPaywall {

    /**
     * Supplies the products, trial days, trial and auto-renew flags and the payment public key;
     * getPaywallState and onActivityResult call it each time a value is needed instead of keeping
     * a copy.
     */
    public abstract PaywallConfig getConfig();

    /**
     * Either part of the log line becomes null when the result or its status is missing, so a null
     * result logs and does not throw; the on-screen text comes from ErrorMessages, which receives
     * the whole result, and is passed with this activity and 1 to c.h0, whose return value is
     * shown.
     */
    public final void showBillingError(final PurchaseResult result) {
        String message = null;
        if (result != null) {
            Status status = result.status;
            if (status != null) {
                message = status.getStatusMessage();
            }
        }
        Log.w("HuaweiBillingError", "Message=" + message + ", Code=" + (result != null && result.status != null ? result.status.getStatusCode() : null));
        c.h0(this, ErrorMessages.getErrorMessage(this, result), 1).show();
    }


    @Override
    public final void setupBilling() {
        // The readiness check is asynchronous: the task's success listener forwards to
        // envReadyHandler and its failure listener to activityCallback, so billing state is still
        // unknown when this method returns.
        EnvReadyHandler envReadyHandler = new EnvReadyHandler(this, 3);
        ActivityCallback activityCallback = new ActivityCallback(this, 3);
        Task envReady = Iap.getIapClient(this).isEnvReady();
        envReady.addOnSuccessListener(new TaskSuccessListener(envReadyHandler, 14));
        envReady.addOnFailureListener(new TaskFailureListener(5, this, activityCallback));
    }

    @Override
    public final boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public final PaywallState getPaywallState() {
        // Each field comes from a separate getConfig call; note the PaywallState constructor takes
        // the trial days first and the product list second.
        final List products = getConfig().products;
        final int trialDays = getConfig().trialDays;
        final boolean trialEnabled = getConfig().trialEnabled;
        final boolean autoRenew = getConfig().autoRenew;
        return new PaywallState(trialDays, products, trialEnabled, autoRenew);
    }

    @Override
    public final String getAutoRenewalTermsUrl() {
        return "https://www.appdeveloper.example/autorenewal_terms_of_service_huawei/";
    }

    @Override
    public final String getUnsubscribeUrl() {
        return "https://www.appdeveloper.example/unsubscribe_autorenewals_appgallery/";
    }

    @Override
    public final String getTermsOfServiceUrl() {
        return "https://www.appdeveloper.example/terms_of_service_app_huawei/";
    }

    @Override
    public final String getPrivacyPolicyUrl() {
        return "https://www.appdeveloper.example/privacy_policy_huawei/";
    }

    @Override
    public final String getManageSubscriptionsUrl() {
        // Appends this app's package name as the package query parameter, read at call time.
        return "pay://com.huawei.hwid.external/subscriptions?package=" + getPackageName();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding holds both a Huawei-only and a non-Huawei section; this screen shows the
        // first here and updateViews hides the second on every refresh.
        getBinding().huaweiOnlyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // super runs first, so the base class also sees every result, including request codes
        // handled below.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8965) {
            // Result of a purchase flow
            PurchaseOutcome res = PurchaseHelper.parseResult(this, data, getConfig().publicKey);
            if (res.result == null) {
                showPurchaseResult(true, res.message);
            } else {
                showBillingError(res.result);
                setupBilling();
            }
        } else if (requestCode == 8966) {
            // A return code of 0 lets billing be set up again, anything else closes the paywall
            int retCode = data != null ? data.getIntExtra("returnCode", -1) : -1;
            if (retCode == 0) setupBilling();
            else finish();
        }
    }

    @Override
    public final void updateViews(final boolean users) {
        super.updateViews(users);
        getBinding().nonHuaweiView.setVisibility(View.GONE);
    }

    public static final PaywallCompanion Companion = new PaywallCompanion();

    /**
     * A null sku leaves the view untouched, including its visibility and loading state.
     */
    public static final void bindSkuView(ActivityPaywallHuawei activityPaywallHuawei, ProductInfo sku, SkuView skuView, List<InAppPurchaseData> purchases) {
        if (sku != null) {
            skuView.setVisibility(View.VISIBLE);

            // The two period checks run first, then price type 1; when none of the three applies,
            // the view gets a null name.
            String skuNome = null;
            if (c.o(sku.getSubPeriod(), "P3M")) {
                skuNome = activityPaywallHuawei.getString(R.string.butils_mesi3);
            } else if (c.o(sku.getSubPeriod(), "P1Y")) {
                skuNome = activityPaywallHuawei.getString(R.string.butils_anno1);
            } else if (sku.getPriceType() == 1) {
                skuNome = activityPaywallHuawei.getString(R.string.butils_lifetime);
            }
            skuView.setNomeSku(skuNome);
            final String skuPrezzo = sku.getPrice();
            skuView.setPrezzoSku(skuPrezzo);

            // Price type 1 gets the fixed lifetime text; any other type gets a text from
            // PriceFormatter only when its period is one of the five listed, else null. For
            // example, a P6M subscription passes 6, its currency and its micros price to
            // PriceFormatter.
            String skuDescr = null;
            if (sku.getPriceType() == 1) {
                skuDescr = activityPaywallHuawei.getString(R.string.butils_lifetime_descr);
            } else {
                // Subscription period in months
                Integer months = null;
                String subPeriod = sku.getSubPeriod();
                if (subPeriod != null) {
                    switch (subPeriod) {
                        case "P1M":
                            months = 1;
                            break;
                        case "P2M":
                            months = 2;
                            break;
                        case "P3M":
                            months = 3;
                            break;
                        case "P6M":
                            months = 6;
                            break;
                        case "P1Y":
                            months = 12;
                            break;
                    }
                }
                if (months != null) {
                    skuDescr = PriceFormatter.format(activityPaywallHuawei, months, sku.getCurrency(), sku.getMicrosPrice());
                }
            }
            skuView.setDescrizioneSku(skuDescr);
            // The listener receives the same purchase list, so clicks act on the state the view
            // was bound with.
            skuView.setOnClickListener(new SkuClickListener(activityPaywallHuawei, sku, skuView, purchases, 1));

            // A subscription counts only while valid, other products as soon as they were bought
            boolean skuAttivo = false;
            // For price type 2 the purchase must also report isSubValid; every other type matches
            // on product id alone. A null purchase list leaves the product inactive.
            if (sku.getPriceType() == 2) {
                if (purchases != null) {
                    for (InAppPurchaseData p : purchases) {
                        if (p.isSubValid() && c.o(p.getProductId(), sku.getProductId())) {
                            skuAttivo = true;
                            break;
                        }
                    }
                }
            } else {
                if (purchases != null) {
                    for (InAppPurchaseData p : purchases) {
                        if (c.o(p.getProductId(), sku.getProductId())) {
                            skuAttivo = true;
                            break;
                        }
                    }
                }
            }
            // An owned product is shown active and disabled so it can't be picked again; loading
            // is cleared only here, at the end of the non-null branch.
            skuView.setActive(skuAttivo);
            skuView.setEnabled(!skuAttivo);
            skuView.setLoading(false);
        }
    }
}
