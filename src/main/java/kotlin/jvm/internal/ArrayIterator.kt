/*
 * Iterates an array from first to last; calling next() past the end throws NoSuchElementException
 * and restores index, so hasNext stays false.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

class ArrayIterator<T>(@JvmField val array: Array<out T>) : Iterator<T> {
    @JvmField
    var index = 0

    override fun hasNext(): Boolean =
        index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
