package it.lannono.adconsent.ui

/** One provider of the providers page, as a list item. */
object ItemFormatter : (String) -> CharSequence {
    override fun invoke(name: String): CharSequence = "• $name"
}
