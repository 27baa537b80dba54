/*
 * Builds the licence screen as a preference list with two categories: a status part (PRO or free,
 * and the active plans) and a purchase part whose seven rows each get a LicenseClickListener keyed
 * by the row's position. onCreate builds the views once, and onResume refreshes the state summary
 * from isAdFree. onResume then asks the store chosen by BuildConfig.FLAVOR for the plans, and
 * ShowActivePlansFunction writes them into the plans row. On "google" the customer info reaches
 * that function through LicenseErrorHandler and PurchaserInfoCallback, and on "huawei" the IAP
 * environment check calls it directly.
 */
package it.Bratatix.arducontroller.activity

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.billing.LicenseErrorHandler
import app.billing.LicenseProduct
import app.billing.PurchaserInfoCallback
import app.huawei.BillingErrorMapper
import app.huawei.IapHelper
import app.device.PackageNames
import app.listeners.DialogClickListener
import app.listeners.ExpiryLabelFormatter
import app.listeners.LicenseClickListener
import app.store.PackageListBase
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import it.lannono.arducontroller.huawei.BuildConfig
import it.lannono.arducontroller.huawei.R
import it.lannono.materialpreferencesx.Preference
import it.lannono.materialpreferencesx.PreferenceCategory
import it.lannono.materialpreferencesx.PreferenceScreen
import org.json.JSONException

/**
 * The licence screen: the PRO state and the active plans, and the ways to buy, restore or manage
 * the licence (LicenseClickListener types 0-6).
 */
class ActivityLicenza : GeneralActivity() {

    /**
     * Set in onCreate; reading either public field before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prokeyUtils: PackageListBase
    lateinit var preferenceRipristinoSottoscrizioni: Preference
    /**
     * Both rows are created in onCreate, and their summaries are rewritten on every onResume.
     */
    private lateinit var statePreference: Preference
    private lateinit var plansPreference: Preference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarTitle(R.string.licenza)
        prokeyUtils = PackageNames(this)

        val screen = PreferenceScreen(this)
        val licence = PreferenceCategory(this, R.string.licenza)
        val purchases = PreferenceCategory(this, R.string.licenza_acquista)

        statePreference = Preference(this, R.string.licenza)
        statePreference.setIcon(R.drawable.pref_licenza)
        plansPreference = Preference(this, R.string.licenza_piani_attivi)
        licence.addView(statePreference)
        licence.addView(plansPreference)

        // The restore row is index 4 of rows below, so its listener gets type 4.
        preferenceRipristinoSottoscrizioni = Preference(this, R.string.licenza_ripristina)
        preferenceRipristinoSottoscrizioni.setSummary(R.string.butils_ripristina_sottoscrizione_descrizione)
        // The order is the order on screen; the index is the LicenseClickListener type.
        val rows = listOf(
            Preference(this, R.string.rimuovi_annunci),
            Preference(this, R.string.licenza_pro_key_appgallery),
            Preference(this, R.string.licenza_pro_key_amazon),
            Preference(this, R.string.licenza_pro_key),
            preferenceRipristinoSottoscrizioni,
            Preference(this, R.string.butils_gestisci_abbonamenti),
            Preference(this, R.string.faq)
        )
        // For example, the FAQ row is index 6 and gets LicenseClickListener(this, 6); inserting a
        // row shifts the type of every row after it.
        rows.forEachIndexed { type, row ->
            row.setOnClickListener(LicenseClickListener(this, type))
            purchases.addView(row)
        }

        // The licence category is added first, so the status shows above the purchase rows.
        screen.container.addView(licence)
        screen.container.addView(purchases)
        setContentView(screen)
    }

    override fun onResume() {
        super.onResume()
        // Read on each resume, so a change in the licence state shows on return to the screen.
        statePreference.setSummary(if (isAdFree()) R.string.licenza_versione_pro else R.string.licenza_versione_free)
        // Placeholder until showPlans runs; any flavor other than the two below leaves it in
        // place.
        plansPreference.setSummary(R.string.butils_caricamento)

        val showPlans = ShowActivePlansFunction()
        when (BuildConfig.FLAVOR) {
            "google" -> Purchases.sharedInstance.getCustomerInfoWith(
                LicenseErrorHandler(this, showPlans), PurchaserInfoCallback(showPlans)
            )
            "huawei" -> IapHelper.checkEnv(this) { purchases, e ->
                if (e != null) {
                    // BillingErrorMapper turns the error into a string resource; passing a message
                    // makes showPlans show the dialog.
                    showPlans(null, false, getString(BillingErrorMapper.map(e)))
                } else {
                    // Like the start screen: a subscription not yet expired, or a bought one-time
                    // product; the date shown is a subscription's expiry.
                    val now = System.currentTimeMillis()
                    // A null list counts as empty, and strings that fail to parse as JSON are
                    // dropped rather than failing the whole list. For example, a one-time purchase
                    // (kind 1, purchaseState 0) becomes a product with a null date and the last
                    // flag true, while a valid subscription expiring later than now keeps its
                    // expiry as a Date. The productId fills both name fields.
                    val products = purchases.orEmpty().mapNotNull {
                        try { InAppPurchaseData(it) } catch (ex: JSONException) { null }
                    }.filter { (it.isSubValid && it.expirationDate > now) || (it.kind == 1 && it.purchaseState == 0) }
                        .map { LicenseProduct(it.productId, it.productId, if (it.kind == 1) null else java.util.Date(it.expirationDate), it.kind == 1) }
                    // An empty result becomes null so the no-plan text appears; this path never
                    // asks for the trial label.
                    showPlans(products.ifEmpty { null }, false, null)
                }
            }
        }
    }

    /**
     * Shows the active plans, one label each (ExpiryLabelFormatter), or none. A message means
     * they could not be read: it is shown in a dialog whose OK leaves the screen.
     */
    inner class ShowActivePlansFunction : (List<LicenseProduct>?, Boolean, String?) -> Unit {
        override fun invoke(products: List<LicenseProduct>?, showTrialLabel: Boolean, message: String?) {
            // A message takes precedence over any products passed with it.
            if (message != null) {
                plansPreference.setSummary(R.string.licenza_nessun_piano)
                AlertDialog.Builder(this@ActivityLicenza)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, DialogClickListener(this@ActivityLicenza, 1))
                    .show()
                // Returning keeps the no-plan summary set just above.
                return
            }
            // Two products give two labels on separate lines, and null gives the no-plan text; an
            // empty, non-null list joins to an empty summary, since only null falls back.
            var summary = products?.joinToString("\n", transform = ExpiryLabelFormatter(this@ActivityLicenza))
                ?: getString(R.string.licenza_nessun_piano)
            // The trial label goes on its own line, after the plans or after the no-plan text.
            if (showTrialLabel) summary += "\n" + getString(R.string.licenza_prova)
            plansPreference.setSummary(summary)
        }
    }
}
