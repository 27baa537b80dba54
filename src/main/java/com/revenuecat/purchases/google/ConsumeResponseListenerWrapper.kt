/*
 * Adapts a Kotlin function to Google Play Billing's ConsumeResponseListener, so consume results
 * reach a lambda.
 */
package com.revenuecat.purchases.google

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

internal class ConsumeResponseListenerWrapper constructor(
    private val function: (BillingResult, String) -> Unit
) : ConsumeResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // Passes both arguments through unchanged, whatever the billing result's response code.
        function(billingResult, purchaseToken)
    }
}
