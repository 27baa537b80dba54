/*
 * Turns a LicenseProduct into its label for the license screen. The label is the product's clean
 * name and, when a purchaseDate exists, a second line with the localized expiry label and that
 * date in the default locale's medium format.
 */
package app.listeners

import app.billing.LicenseProduct
import it.Bratatix.arducontroller.activity.ActivityLicenza
import it.lannono.arducontroller.huawei.R
import java.text.DateFormat
import java.util.Locale

class ExpiryLabelFormatter(private val licenseActivity: ActivityLicenza) : (LicenseProduct) -> String
{
    override fun invoke(product: LicenseProduct): String
    {
        val context = licenseActivity
        val purchaseDate = product.purchaseDate
        return if (purchaseDate != null) {
            val expiryFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
            product.getCleanName(context) + "\n" + context.getString(R.string.butils_scadenza) + " " + expiryFormat.format(purchaseDate)
        } else {
            product.getCleanName(context)
        }
    }
}
