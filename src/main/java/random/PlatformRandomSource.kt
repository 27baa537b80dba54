/*
 * Gives each thread its own java.util.Random, created on that thread's first use, so threads never
 * share an instance.
 */
package random

import java.util.Random

class PlatformRandomSource : BaseRandom() {
    override val random: Random
        get() = storage.get()

    private val storage = RandomThreadLocal()

    private class RandomThreadLocal : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
