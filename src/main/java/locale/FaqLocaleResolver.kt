package locale

import android.content.Context
import android.content.res.Configuration
import androidx.preference.PreferenceManager
import java.util.Locale

/**
 * Applies the language chosen in the "language" preference ("default" = the device's) to a
 * context, and looks languages of [locales] up by Locale.
 */
class FaqLocaleResolver(base: Context?, private val locales: List<FaqLocale>) {

    /** The context given; createLocalizedContext gives the one in the chosen language. */
    val context: Context = base!!

    /** Language names, in the order of the list. */
    val entries: Array<String>
        get() = locales.map { it.language }.toTypedArray()

    /** Language codes, matching [entries] by index. */
    val entryValues: Array<String>
        get() = locales.map { it.localeCode }.toTypedArray()

    /**
     * The context with the preferred language; the context itself when the preference is
     * "default" or names no language of the list.
     */
    fun createLocalizedContext(): Context {
        val code = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "default")
        val chosen = locales.firstOrNull { it.localeCode == code } ?: return context
        val locale = chosen.toLocale()
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * The language of [locale]: the entry with the same language and country first, then the one
     * with the same language and no country, then any entry of that language; null if none.
     */
    fun findLocale(locale: Locale): FaqLocale? {
        val language = Locale(locale.language).language
        val sameLanguage = locales.filter { it.toLocale().language == language }
        return sameLanguage.firstOrNull { it.toLocale().country == locale.country }
            ?: sameLanguage.firstOrNull { it.toLocale().country.isEmpty() }
            ?: sameLanguage.firstOrNull()
    }

    fun findLanguage(locale: Locale): FaqLocale? = findLocale(locale)
}
