package app.huawei

import android.app.Activity
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Consenso per la Cina: l'accettazione dei termini è salvata in [preferences] con la chiave
 * "china_consent_accepted".
 */
class ChinaConsentManager(activity: Activity) {

    /**
     * Chi carica gli annunci quando i termini vengono accettati
     */
    interface DrawerCallback

    /**
     * Chi viene avvisato quando i termini vengono rifiutati
     */
    interface ConsentListener

    val context: Activity = activity
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
}
