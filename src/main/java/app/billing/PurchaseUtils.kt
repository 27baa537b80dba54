/*
 * Helpers shared by the billing screens. They join a collection into a map value, build the
 * bulleted feature text and map purchase errors to string resources.
 */
package app.billing

import android.content.Context
import androidx.annotation.StringRes
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import it.lannono.arducontroller.huawei.R

object PurchaseUtils {
    /**
     * Example: key "k" with [a, b] stores "[a, b]"; an empty collection stores "[]"; an existing
     * key is overwritten.
     */
    fun putJoinedList(
        map: LinkedHashMap<String, String>,
        key: String,
        list: Collection<*>
    ) {
        map[key] = list.joinToString(
            separator = ", ", prefix = "[", postfix = "]"
        )
    }

    /**
     * Renewal lines come first, then the same-account line, which is always present, then the
     * optional plan-switch line. The prefix bullets the first entry and the separator each later
     * one, so two entries give " • A\n • B".
     */
    fun buildFeatureList(
        context: Context, includePlanSwitch: Boolean, includeRenewalFeatures: Boolean
    ): String {
        val resourceIds = buildList {
            if (includeRenewalFeatures) {
                addAll(
                    listOf(
                        R.string.butils_rinnovo_automatico,
                        R.string.butils_possibilita_cambio_annullamento,
                        R.string.butils_annullamento_prelifetime,
                    )
                )
            }
            add(R.string.butils_disponibilita_stesso_account)
            if (includePlanSwitch) {
                add(R.string.butils_passaggio_piano_android_ios)
            }
        }
        return resourceIds.joinToString(separator = "\n • ", prefix = " • ") {
            context.getString(it)
        }
    }

    @StringRes
    fun getErrorMessageId(e: PurchasesError?): Int {
        return when (e?.code) {
            PurchasesErrorCode.PurchaseCancelledError -> R.string.butils_acquisto_annullato
            PurchasesErrorCode.NetworkError -> R.string.butils_network_error
            PurchasesErrorCode.InvalidReceiptError -> R.string.butils_validazione_acquisto_fallita
            PurchasesErrorCode.PaymentPendingError -> R.string.butils_acquisto_in_attesa
            PurchasesErrorCode.PurchaseNotAllowedError -> R.string.butils_dispositivo_non_supporta_acquisti
            else -> R.string.butils_impossibile_gestire_acquisti
        }
    }
}
