package items

/** An entry of the typed spinners (TypedSpinner, PopulatedSpinner). */
interface SpinnerItem {
    /** The text the spinner shows for this entry. */
    fun displayText(): String
}
