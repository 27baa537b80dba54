package kotlin.jvm.internal

import kotlin.reflect.KDeclarationContainer

interface ClassBasedDeclarationContainer : KDeclarationContainer {
    /**
     * Returns the Java class behind this container; ClassReference returns its stored field.
     */
    fun getJClass(): Class<*>
}
