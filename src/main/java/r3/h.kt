package r3

import strings.StringUtils2

/** String comparison used by the splash for the notification action. */
object h {
    /** [a] equals [b] ignoring case. */
    @JvmStatic
    fun q0(a: String?, b: String?): Boolean = StringUtils2.equalsIgnoreCase(a, b)
}
