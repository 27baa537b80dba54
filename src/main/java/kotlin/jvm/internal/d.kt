package kotlin.jvm.internal

import reflect.DeclarationContainer

interface d : DeclarationContainer {
    /**
     * Returns the Java class behind this container; l returns its stored field.
     */
    fun a(): Class<*>
}
