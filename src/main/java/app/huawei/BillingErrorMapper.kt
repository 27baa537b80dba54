package app.huawei

import androidx.annotation.StringRes
import it.lannono.arducontroller.huawei.R

object BillingErrorMapper {
    /**
     * The message shown for a Huawei IAP error; a null or unlisted error gets the generic one.
     */
    @StringRes
    fun map(e: BillingError?): Int = when (e) {
        BillingError.NETWORK -> R.string.butils_network_error
        BillingError.AREA_NOT_SUPPORTED -> R.string.butils_dispositivo_non_supporta_acquisti
        BillingError.INVALID_TOKEN -> R.string.butils_validazione_acquisto_fallita
        BillingError.ORDER_CANCELED -> R.string.butils_acquisto_annullato
        else -> R.string.butils_impossibile_gestire_acquisti
    }
}
