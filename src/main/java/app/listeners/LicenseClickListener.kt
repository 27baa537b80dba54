/*
 * Sends each click on the license screen to an action chosen by the type given at construction.
 * The actions are: opening billing, the pro-key pages or the pro-key activity, restoring
 * purchases, opening the subscription manager, and, for any other type, the FAQ. Restoring depends
 * on the build flavor: huawei calls HuaweiPurchases, and google calls the shared RevenueCat
 * Purchases instance. Both report back through a MessageCallbackAdapter that resets the preference
 * summary and then either grants pro or shows the message as a toast. Any other flavor throws when
 * the restore row is clicked.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import app.billing.MessageCallbackAdapter
import app.billing.RestorePurchasesListener
import app.huawei.HuaweiPurchases
import app.huawei.HuaweiRestoreCallback
import com.revenuecat.purchases.Purchases
import it.Bratatix.arducontroller.activity.ActivityBilling
import it.Bratatix.arducontroller.activity.ActivityFaq
import it.Bratatix.arducontroller.activity.ActivityLicenza
import it.Bratatix.arducontroller.activity.ActivityProKey
import it.lannono.androidutilsx.jni.StringNativeLib
import it.lannono.arducontroller.huawei.BuildConfig
import it.lannono.arducontroller.huawei.R
import app.device.ProManager
import toast.MessageToaster

class LicenseClickListener(
    private val licenseActivity: ActivityLicenza,
    private val type: Int
): View.OnClickListener
{
    override fun onClick(v: View)
    {
        when (type)
        {
            0 -> licenseActivity.startActivity(Intent(
                licenseActivity, ActivityBilling::class.java))
            // Both pro-key rows open the first entry of prokeyUtils.packageNames; only the first
            // argument differs.
            1 -> licenseActivity.prokeyUtils.openProKeyPage(
                2, licenseActivity.prokeyUtils.packageNames[0])
            2 -> licenseActivity.prokeyUtils.openProKeyPage(
                3, licenseActivity.prokeyUtils.packageNames[0])
            3 -> licenseActivity.startActivity(Intent(licenseActivity, ActivityProKey::class.java))
            4 ->  // Ripristina acquisti
            {
                // The summary shows loading until the adapter below puts the description back.
                licenseActivity.preferenceRipristinoSottoscrizioni.setSummary(R.string.butils_caricamento)
                when (BuildConfig.FLAVOR)
                {
                    "huawei" -> {
                        // A null message means success: pro is set and no toast appears; any text
                        // is shown as a toast.
                        val listener = MessageCallbackAdapter { val m = it
                            val restorePreference = licenseActivity.preferenceRipristinoSottoscrizioni
                            restorePreference.setSummary(R.string.butils_ripristina_sottoscrizione_descrizione)
                            if (m == null) {
                                ProManager.getInstance(licenseActivity).setPro(true, licenseActivity, false)
                            } else {
                                MessageToaster.makeToast(licenseActivity, 1, m).show()
                            }
                            Unit
                        }
                        HuaweiPurchases.restorePurchases(licenseActivity, HuaweiRestoreCallback(licenseActivity, listener))
                    }
                    "google" -> {
                        // The key is read from native code and handed to RestorePurchasesListener
                        // along with the adapter.
                        val subscriptionKey = StringNativeLib.str347951FromJNI()
                    val listener = MessageCallbackAdapter { val m = it
                        val restorePreference = licenseActivity.preferenceRipristinoSottoscrizioni
                        restorePreference.setSummary(R.string.butils_ripristina_sottoscrizione_descrizione)
                        if (m == null) {
                            ProManager.getInstance(licenseActivity).setPro(true, licenseActivity, false)
                        } else {
                            MessageToaster.makeToast(licenseActivity, 1, m).show()
                        }
                        Unit
                    }
                    val callback = RestorePurchasesListener(licenseActivity, listener, subscriptionKey)
                        // The restore result reaches the listener asynchronously, so the loading
                        // summary stays until the callback fires.
                        Purchases.sharedInstance.restorePurchases(callback)
                    }
                    else -> throw IllegalArgumentException("Flavor non valido")
                }
            }
            5 ->  // Gestione abbonamenti
            {
                // huawei opens its subscription page for this package; every other flavor, google
                // included, opens the Play subscriptions page.
                val subscriptionsURI = when (BuildConfig.FLAVOR)
                {
                    "huawei" -> "pay://com.huawei.hwid.external/subscriptions?package=" + licenseActivity.packageName
                    else -> "https://play.google.com/store/account/subscriptions"
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(subscriptionsURI)
                // If no app can handle the URI, the exception is only logged and the user sees
                // nothing.
                try
                {
                    licenseActivity.startActivity(intent)
                }
                catch (e: ActivityNotFoundException)
                {
                    e.printStackTrace()
                }
            }
            else -> licenseActivity.startActivity(Intent(licenseActivity, ActivityFaq::class.java))
        }
    }
}
