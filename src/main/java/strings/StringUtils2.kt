package strings

object StringUtils2 {
    /** True when both are null or equal ignoring case. */
    @JvmStatic
    fun equalsIgnoreCase(a: String?, b: String?): Boolean = a.equals(b, ignoreCase = true)

    @JvmStatic
    fun contains(text: String?, part: String): Boolean = text != null && text.contains(part)
}
