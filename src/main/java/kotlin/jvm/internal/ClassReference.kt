/*
 * Wraps a Java class so that references to the same class are equal and hash alike.
 */
package kotlin.jvm.internal

class ClassReference(jClass: Class<*>) : ClassBasedDeclarationContainer {
    /**
     * Exposed as a plain Java field, so Java callers read it directly, without a getter.
     */
    @JvmField
    val jClass: Class<*> = jClass

    override fun getJClass(): Class<*> =
        jClass

    override fun equals(other: Any?): Boolean =
        other is ClassReference && jClass == other.jClass

    override fun hashCode() =
        jClass.hashCode()

    override fun toString() =
        jClass.toString() + " (Kotlin reflection is not available)"
}
