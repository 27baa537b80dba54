/*
 * Holds the fixed list of FaqLocale entries that GeneralActivity passes to FaqLocaleResolver when
 * localizing its context. Each entry gives a display name, a language code, and one or more
 * translator names.
 */
package it.Bratatix.arducontroller.utils

import locale.FaqLocale

/**
 * There are no instance members; all of the data sits in the companion object.
 */
class Lingue {
    companion object {
        // Supported languages with their translators
        @JvmStatic
        val values = listOf(
            FaqLocale("English", "en", "Mara Lenti"),
            FaqLocale("Italian", "it", "Paolo Rossetti"),
            FaqLocale("French", "fr", "Paolo Rossetti", "Pixel204", "Nuvo", "Kiri Sol"),
            FaqLocale("Spanish", "es", "Mara Lenti"),
            FaqLocale("German", "de", "Bernhard", "Rotfuchs1987", "Hollwig Tobias"),
            FaqLocale("Persian", "fa", "GreyOwl", "Delo", "Kaveh", "Miruko", "Bardo", "Farhan"),
            FaqLocale("Polish", "pl", "Brzoza", "Kubawidly", "PiotrMarek", "Lok"),
            FaqLocale("Russian", "ru", "Sorvik", "Pavel Orlenko", "Mirex508"),
            FaqLocale("Vietnamese", "vi", "Phạm Văn Khoa"),
            FaqLocale("Portuguese (Brazil)", "pt_BR", "Rafael Nunes"),
            FaqLocale("Norwegian", "nb", "Fjelltopp"),
            FaqLocale("Ukrainian", "uk", "Oleh Marchuk", "Vetrov"),
            FaqLocale("Chinese (Traditional)", "zh_TW", "Leo Wang"),
            FaqLocale("Indonesian", "in", "Budi Santoso", "Agus Pratama", "kelinci", "Rudi H"),
            FaqLocale("Arabic", "ar", "Khalid Mansour", "Mina Fawzy", "Zahran"),
            FaqLocale("Turkish", "tr", "Kartal77", "Emre KARADAĞ"),
            FaqLocale("Slovenian", "sl", "Lipa Prevodi"),
            FaqLocale("Japanese", "ja", "Haruka Mori"),
            FaqLocale("Dutch", "nl", "Helper42"),
            FaqLocale("Chinese (Simplified)", "zh_CN", "QingShanYu", "LiuMingHao", "xiaoyun"),
            FaqLocale("Finnish", "fi", "Kuusikko"),
            FaqLocale("Czech", "cs", "Rok", "SilentHeron318"),
            FaqLocale("Malay", "ms", "merbah"),
            FaqLocale("Slovak", "sk", "janik"),
            FaqLocale("Macedonian", "mk", "Goran Petrovski"),
            FaqLocale("Danish", "da", "Viggosen")
        )
    }
}
