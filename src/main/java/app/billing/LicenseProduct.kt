/*
 * Holds a product name, a purchase date and a trial flag, and derives a display name; isTrial is
 * simply the negation of expired.
 */
package app.billing

import android.content.res.Configuration
import it.lannono.arducontroller.huawei.R
import it.Bratatix.arducontroller.activity.ActivityLicenza
import java.util.Date
import java.util.Locale

class LicenseProduct(productName: String, productIdentifier: String, val purchaseDate: Date?, expired: Boolean) {
    val productName: String = productName
    val isTrial: Boolean = !expired

    fun getCleanName(licenza: ActivityLicenza): String {
        var result: String
        // The app name is removed in its English form and in the current locale's form, so a name
        // tagged in either language is cleaned.
        val config = Configuration(licenza.resources.configuration)
        config.setLocale(Locale.ENGLISH)
        val context = licenza.createConfigurationContext(config)
        val name = context.resources.getString(R.string.app_name)
        result = productName.replace("(" + name + ")", "")
        result = result.replace("(" + licenza.getString(R.string.app_name) + ")", "")
        result = result.trim()
        // Example: "rc_promo_pro_x" becomes "RC Promo_pro_x", then "RC Promo x".
        if (result.contains("rc_promo")) {
            result = result.replace("rc_promo", "RC Promo").replace("_pro_", " ")
        }
        return result
    }
}
