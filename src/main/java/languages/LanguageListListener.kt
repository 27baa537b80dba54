package languages

/** Receives the languages the translation server has, or why they could not be read. */
interface LanguageListListener {
    /** [names] and [zipNames] list the languages in the same order. */
    fun onLanguageListLoaded(names: List<String>, zipNames: List<String>)

    fun onLanguageListError(error: String)
}
