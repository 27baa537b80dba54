package kotlin.jvm.internal

class l(jClass: Class<*>) : d {
    @JvmField
    val a: Class<*> = jClass

    override fun a(): Class<*> =
        a

    /**
     * Equality and hash both depend only on the wrapped Class, so they stay consistent.
     */
    override fun equals(other: Any?): Boolean =
        other is l && a == other.a

    override fun hashCode() =
        a.hashCode()

    override fun toString() =
        a.toString() + " (Kotlin reflection is not available)"
}
