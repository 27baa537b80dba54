/*
 * Start-trial screen for the Huawei IAP client. queryTrialProduct reads the product id and payment
 * public key from the launching Intent, shows an error if either is missing, and otherwise marks
 * the trial button as loading and queries that one product with a TrialStartCallback. The stored
 * key is used later in onActivityResult to check the result for request code 8965 and report
 * success or a readable error.
 */
package it.lannono.huaweiutils;

import android.content.Intent;

import errors.ErrorMessages;

import it.lannono.arducontroller.huawei.R;
import it.lannono.butils.ui.ActivityStartTrial;
import it.lannono.butils.ui.TrialButtonView;

import java.util.List;

import o2.c;

import huaweibilling.PurchaseOutcome;
import huaweibilling.StartTrialCompanion;
import huaweibilling.TrialStartCallback;

import purchasing.PurchaseHelper;

public final class ActivityStartTrialHuawei extends ActivityStartTrial {

    /**
     * Set by queryTrialProduct; onActivityResult needs it set first, and it stays null when the
     * extra is absent.
     */
    public String paymentPublicKey;

    @Override
    public final void queryTrialProduct() {
        final String productId = getIntent().getStringExtra("PRODUCT_ID");
        paymentPublicKey = getIntent().getStringExtra("PAYMENT_PUBLIC_KEY");

        if (productId == null || paymentPublicKey == null) {
            showResult(getString(R.string.butils_impossibile_gestire_acquisti), false);
        } else {
            ((TrialButtonView) getBinding().trialButton).setLoading(true);
            // The query takes a list, so the single id goes through c.f0 first.
            final List<String> productIds = c.f0(productId);
            final TrialStartCallback trialStartCallback = new TrialStartCallback(this, 1);
            PurchaseHelper.queryProduct(this, productIds, trialStartCallback);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8965) {
            final PurchaseOutcome res = PurchaseHelper.parseResult(this, data, paymentPublicKey);
            if (res.result == null) {
                showResult(null, true);
            } else {
                showResult(ErrorMessages.getErrorMessage(this, res.result), false);
            }
        }
    }

    public static final StartTrialCompanion Companion = new StartTrialCompanion();
}
