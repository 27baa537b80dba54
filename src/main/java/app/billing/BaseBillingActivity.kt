/*
 * Runs a billing screen inside a given AppCompatActivity. setupLayout sets the layout and wires
 * its buttons and links. setAdsRemovedState and the companion's bindSkuView then fill views of
 * that layout, so setupLayout must run first. Subclasses supply initView and loadPurchases. The
 * purchase handlers call back into setAdsRemovedState, showError, formatMonthlyPrice and
 * purchaseCallback.
 */
package app.billing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.purchasePackageWith
import it.lannono.arducontroller.huawei.R
import it.lannono.butils.SkuView
import it.lannono.butils.TopBillingView
import toast.MessageToaster
import util.HtmlUtils
import java.util.Currency

/**
 * Not an Activity subclass: it holds the host activity and the callbacks the purchase flow reports
 * to. purchaseCallback receives the purchased flag, the host activity and a finish flag.
 */
abstract class BaseBillingActivity(
    val activity: AppCompatActivity,
    val entitlementId: String?,
    val adsRemovedProvider: (() -> Boolean)?,
    val purchaseCallback: ((Boolean, Activity, Boolean) -> Unit)?
) {

    /**
     * When true, OfferingsLoadedHandler shows the offering keyed "sale" instead of the current
     * one, so it must be set before offerings arrive.
     */
    var saleActive = false
    open val subscriptionsUrl = "https://play.google.com/store/account/subscriptions"
    open val privacyPolicyUrl = "https://www.developer.example/privacy-policy/"
    open val termsUrl = "https://www.developer.example/terms_of_service_app/"
    open val autoRenewTermsUrl = "https://www.developer.example/autorenewal_terms_of_service/"
    open val cancelSubscriptionUrl = "https://support.google.com/googleplay/answer/7018481"
    /**
     * Passed to buildFeatureList as includePlanSwitch; false drops the plan-switch line.
     */
    open val showFeatures = true

    abstract fun initView()
    abstract fun loadPurchases()

    /**
     * Every findViewById here, in setAdsRemovedState and in the offering handlers expects this
     * layout to be set.
     */
    open fun setupLayout() {
        activity.setContentView(R.layout.activity_billing_no_ads)
        activity.supportActionBar?.hide()

        activity.findViewById<View>(it.lannono.arducontroller.huawei.R.id.close_layout).setOnClickListener { _ -> activity.finish() }

        activity.findViewById<View>(R.id.button_mantieni_annunci)
            .setOnClickListener { _ -> setAdsRemovedState(false) }

        activity.findViewById<View>(R.id.button_store_subscriptions)
            .setOnClickListener { _ -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(subscriptionsUrl))) }

        val tv = activity.findViewById<TextView>(R.id.info_varie_textview)
        tv.text = PurchaseUtils.buildFeatureList(activity, showFeatures, true)

        // LinkMovementMethod makes the anchor built by fromHtml respond to taps; without it the
        // text shows but does nothing.
        activity.findViewById<TextView>(R.id.privacy_policy_textview).apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = HtmlUtils.fromHtml("<a href=\"$privacyPolicyUrl\">Privacy Policy</a>")
        }

        activity.findViewById<TextView>(R.id.terms_textview).apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = HtmlUtils.fromHtml("<a href=\"$termsUrl\">Terms of Service</a>")
        }
        activity.findViewById<TextView>(R.id.autorenew_terms_textview).apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = HtmlUtils.fromHtml("<a href=\"$autoRenewTermsUrl\">Auto-Renew Terms of Service</a>")
        }
        activity.findViewById<TextView>(R.id.cancel_subscription_textview).apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = HtmlUtils.fromHtml("<a href=\"$cancelSubscriptionUrl\">How do I unsubscribe from auto-renewals?</a>")
        }
        activity.findViewById<TextView>(R.id.contatta_textview).apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = HtmlUtils.fromHtml("<a href=\"https://www.developer.example/contacts/\">Customer service contact</a>")
        }
    }

    open fun onActivityResult(resultCode: Int, data: Intent?) = Unit

    /**
     * true switches the header to the current-plan texts and hides the keep-ads button; false only
     * reports. purchaseCallback must be non-null on both paths, and adsRemovedProvider on the true
     * path, or the !! throws.
     */
    fun setAdsRemovedState(adsPurchased: Boolean) {
        if (adsPurchased) {
            activity.findViewById<TopBillingView>(R.id.top_billing_view).apply {
                setTitle(R.string.butils_piano_corrente)
                setDescription(R.string.butils_gestisci_piano_corrente_msg)
            }
            activity.findViewById<View>(R.id.button_mantieni_annunci).visibility = View.GONE

            // Notifica l'acquisto solo se il provider non lo segnala già
            if (!adsRemovedProvider!!.invoke()) {
                purchaseCallback!!.invoke(true, activity, false)
            }
        } else {
            // Also reached from the keep-ads button; the finish flag is always false from this
            // method.
            purchaseCallback!!.invoke(false, activity, false)
        }
    }

    fun showError(@StringRes messageResId: Int) {
        MessageToaster.create(activity, 1, activity.getString(messageResId)).show()
    }

    companion object {
        /**
         * A null pkg returns at once and leaves the view as it was. standardPkg only feeds the
         * sale check and the original price.
         */
        fun bindSkuView(
            billingActivity: BaseBillingActivity,
            pkg: Package?,
            standardPkg: Package?,
            skuView: SkuView,
            customerInfo: CustomerInfo
        ) {
            pkg ?: return
            val activity = billingActivity.activity

            // With no standard package the bound is 0, so a price such as 4_990_000 micros is
            // never below it and isOnSale is false.
            val isOnSale = pkg.product.price.amountMicros < (standardPkg?.product?.price?.amountMicros ?: 0L)

            skuView.setSale(isOnSale)
            skuView.visibility = View.VISIBLE

            // Only three-month, annual and lifetime packages get a name; other types leave nomeSku
            // null.
            val nomeSku = when (pkg.packageType) {
                PackageType.THREE_MONTH -> activity.getString(R.string.butils_mesi3)
                PackageType.ANNUAL -> activity.getString(R.string.butils_anno1)
                PackageType.LIFETIME -> activity.getString(R.string.butils_lifetime)
                else -> null
            }
            skuView.nomeSku = nomeSku

            val prezzoOriginale = if (isOnSale) standardPkg?.product?.price?.formatted else null
            skuView.prezzoOriginaleSku = prezzoOriginale
            skuView.prezzoSku = pkg.product.price.formatted

            val descr = if (pkg.packageType == PackageType.LIFETIME) {
                activity.getString(R.string.butils_lifetime_descr)
            } else {
                val months = when (pkg.packageType) {
                    PackageType.MONTHLY -> 1
                    PackageType.TWO_MONTH -> 2
                    PackageType.THREE_MONTH -> 3
                    PackageType.SIX_MONTH -> 6
                    PackageType.ANNUAL -> 12
                    else -> null
                }
                months?.let { billingActivity.formatMonthlyPrice(it, pkg.product.price.amountMicros, pkg.product.price.currencyCode) }
            }
            skuView.descrizioneSku = descr

            // The view stays disabled and loading until a handler runs; only the error path, or a
            // failed verification, re-enables it. Lifetime purchases pass false as the finish
            // flag.
            skuView.setOnClickListener { _ ->
                skuView.isEnabled = false
                skuView.setLoading(true)
                Purchases.sharedInstance.purchasePackageWith(
                    activity,
                    pkg,
                    onError = SkuPurchaseErrorHandler(skuView, billingActivity),
                    onSuccess = SkuPurchaseSuccessHandler(billingActivity, pkg.packageType != PackageType.LIFETIME, skuView)
                )
            }

            // Owned means the sku is among the active subscriptions or the non-subscription
            // product ids; owned views stay disabled.
            val isAlreadyPurchased = customerInfo.activeSubscriptions.contains(pkg.product.sku) ||
                    customerInfo.nonSubscriptionTransactions.map { it.productId }.contains(pkg.product.sku)
            skuView.setActive(isAlreadyPurchased)
            skuView.isEnabled = !isAlreadyPurchased
            skuView.setLoading(false)
        }
    }

    /**
     * Example: 29_990_000 micros over 12 months is 29.99 units, below 300, so two decimals;
     * 2.49916 formats as "2.50" and the result is "2.50 EUR / " plus the month word. Separators
     * follow the default locale.
     */
    fun formatMonthlyPrice(months: Int, priceAmountMicros: Long, priceCurrencyCode: String): String {
        val priceUnits = priceAmountMicros / 1_000_000.0
        val monthlyPrice = priceUnits / months
        val nf = java.text.NumberFormat.getInstance()
        // The decimal choice depends on the total price, not the monthly one.
        val hasDecimals = (priceUnits < 300)
        nf.maximumFractionDigits = if (hasDecimals) 2 else 0
        nf.minimumFractionDigits = if (hasDecimals) 2 else 0
        // Currency.getInstance throws on a code it does not know; the catch leaves the formatter
        // as it was, and the raw code is still printed.
        val currency = try { Currency.getInstance(priceCurrencyCode) } catch (e: Exception) { null }
        if (currency != null) nf.currency = currency
        val priceStr = nf.format(monthlyPrice)
        return "%s %s / %s".format(
            priceStr,
            priceCurrencyCode,
            activity.getString(R.string.butils_mese)
        )
    }
}
