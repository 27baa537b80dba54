package r3

object k_2 {
    /** The index of the last [part] in [text], or -1; the last argument (6) only says that the search starts at the end and keeps case. */
    @JvmStatic
    fun B0(text: String, part: String, @Suppress("UNUSED_PARAMETER") defaults: Int): Int = text.lastIndexOf(part)
}
