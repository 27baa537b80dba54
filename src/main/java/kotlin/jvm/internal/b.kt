package kotlin.jvm.internal

import java.util.NoSuchElementException

class b<T>(@JvmField val a: Array<out T>) : Iterator<T> {
    @JvmField
    var b = 0

    override fun hasNext(): Boolean =
        b < a.size

    override fun next(): T {
        try {
            return a[b++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so the index stays at size and later calls fail the same way.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
