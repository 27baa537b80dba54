/*
 * Huawei IAP billing logic shared by concrete screens. initView builds the layout and checks the
 * IAP environment, after which ProductLoadCallback and SkuListCallback load purchases and product
 * info and fill the SKU views through bindSkuView. A purchase comes back through onActivityResult,
 * where its signature is checked against mPublicKey before the data is stored locally and
 * purchaseCallback runs. Errors at each stage go through showError, and several paths then finish
 * the activity.
 */
package app.huawei

import android.content.Intent
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.billing.BaseBillingActivity
import app.billing.SkuClickListener
import app.listeners.EnvSuccessAction
import toast.MessageToaster
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.ProductInfo
import it.lannono.arducontroller.huawei.R
import it.lannono.butils.SkuView
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.text.NumberFormat
import java.util.Currency

abstract class HuaweiBillingBase(
    activity: AppCompatActivity,
    val productIds: List<String>,
    val mPublicKey: String?,
    billingCallback: BillingCallback?,
    errorCallback: ErrorCallback?
) : BaseBillingActivity(activity, null, billingCallback, errorCallback) {
    override val termsUrl = "https://www.vendor.example/terms_of_service_app_huawei/"

    override val autoRenewTermsUrl = "https://www.vendor.example/autorenewal_terms_of_service_huawei/"

    override val cancelSubscriptionUrl = "https://www.vendor.example/unsubscribe_autorenewals_appgallery/"

    override val showFeatures = false

    override val subscriptionsUrl get() = "pay://com.huawei.hwid.external/subscriptions?package=${activity.packageName}"

    override val privacyPolicyUrl = "https://www.vendor.example/privacy_policy_huawei/"

    /**
     * Loading purchases means rebuilding the whole screen, because initView is what queries the
     * IAP environment and the product data.
     */
    override fun loadPurchases() = initView()

    /**
     * Shows the shared billing layout; HuaweiBillingScreen builds its layout through this.
     */
    fun startBilling() = super.setupLayout()

    /**
     * Handles two request codes: the purchase result, and a second result whose "returnCode" extra
     * decides between reloading and closing; other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        val a = activity
        when (requestCode) {
            8965 -> {
                // The sale flag is read and cleared before anything else, so it applies to this
                // purchase only and is reported only on a verified success.
                val verifiedPurchase = IapHelper.saleActive
                IapHelper.saleActive = false

                val result = if (data == null || mPublicKey == null) {
                    IapHelper.BillingResult(BillingError.PAY_FAILED, false)
                } else {
                    val payResultInfo = Iap.getIapClient(a).parsePurchaseResultInfoFromIntent(data)
                    // Return code 0 goes on to signature checking; 60000 and 60051 map to
                    // ORDER_CANCELED and PRODUCT_OWNED, and anything else to PAY_FAILED.
                    when (payResultInfo.returnCode) {
                        0 -> {
                            var success = false
                            val inAppPurchaseData = payResultInfo.inAppPurchaseData
                            val mSign = payResultInfo.inAppDataSignature
                            // The signature is Base64 SHA256withRSA over the purchase data's UTF-8
                            // bytes, verified with the Base64 X.509 RSA key; a missing signature
                            // or any exception leaves success false, giving INVALID_TOKEN.
                            if (mSign != null) {
                                try {
                                    val key = KeyFactory.getInstance("RSA")
                                        .generatePublic(X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)))
                                    val signature = Signature.getInstance("SHA256WithRSA").apply {
                                        initVerify(key)
                                        update(inAppPurchaseData.toByteArray(Charsets.UTF_8))
                                    }
                                    success = signature.verify(Base64.decode(mSign, Base64.DEFAULT))
                                } catch (e: Exception) { e.printStackTrace() }
                            }

                            if (success) {
                                // The verified purchase data string is appended to the stored
                                // list, and a new list is started when nothing is stored yet;
                                // entries are not checked for duplicates.
                                val storage = HuaweiPurchaseStore(a)
                                val purchased = inAppPurchaseData
                                val safe = storage.load()?.toMutableList() ?: mutableListOf()
                                safe.add(purchased)
                                storage.save(safe)
                                IapHelper.BillingResult(null, verifiedPurchase)
                            } else {
                                IapHelper.BillingResult(BillingError.INVALID_TOKEN, false)
                            }
                        }
                        60000 -> IapHelper.BillingResult(BillingError.ORDER_CANCELED, false)
                        60051 -> { IapHelper.BillingResult(BillingError.PRODUCT_OWNED, false) }
                        else -> IapHelper.BillingResult(BillingError.PAY_FAILED, false)
                    }
                }

                // Errors are shown and the screen reloaded; only an error-free result reaches
                // purchaseCallback, carrying the sale flag read above.
                result.error?.let { error ->
                    showError(error)
                    initView()
                } ?: run {
                    purchaseCallback!!.invoke(true, a, result.value)
                }
            }

            8966 -> {
                // A missing intent or extra counts as -1 and closes the activity like any non-zero
                // code.
                val returnCode = data?.getIntExtra("returnCode", -1) ?: -1
                if (returnCode == 0) {
                    initView()
                } else {
                    a.finish()
                }
            }
        }
    }

    /**
     * Rebuilds the layout, then asks whether the IAP environment is ready; success loads purchases
     * into ProductLoadCallback, and failure shows the error and closes the activity unless login
     * is needed.
     */
    override fun initView() {
        setupLayout()
        // Ambiente IAP pronto: carica gli acquisti già effettuati
        val checkEnv = {
            IapHelper.checkEnv(activity, ProductLoadCallback(this))
        }

        // Mostra l'errore e chiude la schermata, salvo quando serve il login
        val onEnvError = { es: BillingError? ->
            showError(es)
            if (es != BillingError.NOT_LOGIN) activity.finish()
        }

        val a = activity
        val iapCheck = Iap.getIapClient(a).isEnvReady()
        iapCheck.addOnSuccessListener(EnvSuccessAction(checkEnv, 10))
        iapCheck.addOnFailureListener(EnvFailureHandler(a, onEnvError, 5))
    }

    // Mostra errore
    fun showError(e: BillingError?) {
        Log.w("HuaweiBillingError", "Message=${e?.error?.statusMessage}, Code=${e?.error?.statusCode}")
        val errorCode = e?.error?.statusCode
        if (errorCode == null && e != BillingError.UNKNOWN) return showError(BillingErrorMapper.map(e))
        MessageToaster.makeToast(
            activity,
            Toast.LENGTH_LONG,
            "${activity.getString(BillingErrorMapper.map(e))}\nError code: ${errorCode}"
        ).show()
    }

    /* ------ Helpers ------ */
    companion object {
        // Bind SKU
        fun bindSkuView(billing: HuaweiBillingBase, data: ProductInfo?, skuView: SkuView, purchased: List<InAppPurchaseData>?) {
            // A null product leaves the view untouched, so a missing SKU keeps whatever visibility
            // the layout gave it.
            data?.let { skuInfo ->
                skuView.visibility = View.VISIBLE
                // subPeriod is an ISO 8601 duration: P3M names the quarterly SKU, P1Y the yearly
                // one and priceType 1 the lifetime one; other products get no name.
                val isQuarterly = skuInfo.subPeriod == "P3M"
                val context = billing.activity
                skuView.nomeSku = when {
                    isQuarterly -> context.getString(R.string.butils_mesi3)
                    skuInfo.subPeriod == "P1Y" -> context.getString(R.string.butils_anno1)
                    skuInfo.priceType == 1 -> context.getString(R.string.butils_lifetime)
                    else -> null
                }

                val microsPrice = skuInfo.microsPrice
                val currencyCode = skuInfo.currency
                // Prices come in micros, so 4,990,000 becomes 4.99. The struck-through price is
                // 30% higher, 6.487, shown as "6.49" because prices under 300 keep two decimals; a
                // price of 450 would show 585 with none.
                val priceValue = microsPrice.toDouble() / 1_000_000.0
                // Prezzo originale: prezzo attuale maggiorato del 30%
                val originalPriceValue = 30 * priceValue / 100 + priceValue
                NumberFormat.getInstance().apply {
                    maximumFractionDigits = if (priceValue < 300) 2 else 0
                    minimumFractionDigits = maximumFractionDigits
                }.let { formatter ->
                    val currency = try { Currency.getInstance(currencyCode) } catch (_: Exception) { null }
                    val formattedPrice = if (currency != null) {
                        formatter.currency = currency
                        String.format("%s %s", formatter.format(originalPriceValue), currency.symbol)
                    } else String.format("%s %s", formatter.format(originalPriceValue), currencyCode)
                    // Prezzo barrato
                    skuView.prezzoOriginaleSku = formattedPrice
                    skuView.prezzoSku = skuInfo.price
                }

                // Descrizione
                skuView.descrizioneSku = when (skuInfo.priceType) {
                    // Lifetime products get a fixed description. Subscriptions get a per-month
                    // price from formatMonthlyPrice using the period's month count (P6M gives 6),
                    // and unknown periods get null.
                    1 -> context.getString(R.string.butils_lifetime_descr)
                    else -> when (skuInfo.subPeriod) {
                        "P1M" -> 1
                        "P2M" -> 2
                        "P3M" -> 3
                        "P6M" -> 6
                        "P1Y" -> 12
                        else -> null
                    }?.let { months -> billing.formatMonthlyPrice(months, skuInfo.microsPrice, skuInfo.currency) }
                }

                // Click
                skuView.setOnClickListener(SkuClickListener(billing, skuInfo, skuView, purchased, 1))

                // Stato (acquistato o no)
                val isPurchased = when (skuInfo.priceType) {
                    // Subscription products (priceType 2) count as owned only while a matching
                    // purchase has isSubValid; for other products any matching purchase counts,
                    // and a null list marks nothing owned.
                    2 -> purchased?.any { it.isSubValid && it.productId == skuInfo.productId } == true
                    else -> purchased?.any { it.productId == skuInfo.productId } == true
                }
                // An owned SKU is shown active and disabled so it cannot be bought again, and its
                // loading state ends either way.
                skuView.setActive(isPurchased)
                skuView.setEnabled(!isPurchased)
                skuView.setLoading(false)
            }
        }
    }
}
