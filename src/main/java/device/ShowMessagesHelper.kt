package device

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Where the one-time messages keep their "show again" flags (key mostra_messaggio_prima_config
 * for the first-configuration dialog).
 */
class ShowMessagesHelper(context: Context) {
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
