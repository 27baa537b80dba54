package locale

/**
 * One language of the app: its English name, its code ("it", "pt_BR") and who translated it.
 * Ordered by name.
 */
class FaqLocale(@JvmField val language: String, code: String, vararg translators: String) : Comparable<FaqLocale> {

    val localeCode: String = code

    /** The translators' names, comma separated. */
    @JvmField
    val translators: String = translators.joinToString(", ")

    /** The FAQ text exists in English and Italian only (app.device.FaqContent); Italian is the translated one. */
    val isTranslated: Boolean
        get() = localeCode == "it"

    /** The Locale for the code: "pt_BR" gives language pt and country BR. */
    fun toLocale(): java.util.Locale {
        val parts = localeCode.split("_")
        return if (parts.size > 1) java.util.Locale(parts[0], parts[1]) else java.util.Locale(parts[0])
    }

    override fun compareTo(other: FaqLocale): Int = language.compareTo(other.language)

    override fun toString(): String = language
}
