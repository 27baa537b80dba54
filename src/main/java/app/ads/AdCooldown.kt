package app.ads

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Implemento un cooldown per gli interstitial.
 *
 * [reset] salva il momento in cui l'interstitial è stato mostrato. Questo viene
 * utilizzato da [isElapsed] per stabilire se è possibile richiedere un nuovo interstitial
 *
 * La durata del cooldown si può impostare in [cooldownMillis]
 */
class AdCooldown(context: Context) {

    val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * La pausa tra i due interstitial (in millisecondi)
     */
    var cooldownMillis: Long = 5 * 60 * 1000    // 5 minuti

    fun reset() {
        prefs.edit().putLong(ULTIMO_INTERSTITIAL, System.currentTimeMillis()).apply()
    }

    fun isElapsed(): Boolean {
        // Default 0 means no show was recorded, so the cooldown counts as elapsed.
        val ultimo = prefs.getLong(ULTIMO_INTERSTITIAL, 0L)
        // Strictly greater: exactly cooldownMillis (300000 ms by default) after the last show
        // still counts as not elapsed.
        return (System.currentTimeMillis() - ultimo) > cooldownMillis
    }

    companion object {
        private const val ULTIMO_INTERSTITIAL = "ultimo_interstitial"
    }
}
