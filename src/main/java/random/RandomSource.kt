/*
 * Declares raw random draws for subclasses and builds a uniform nextIntInRange over [from, until)
 * from them; the Default companion forwards every call to a platform-supplied instance.
 */
package random

import java.io.Serializable
import platform.PlatformSupport

public abstract class RandomSource {
    public abstract fun nextBits(bitCount: Int): Int
    public abstract fun nextInt(): Int
    public abstract fun nextIntBelow(until: Int): Int

    public open fun nextIntInRange(from: Int, until: Int): Int {
        if (until <= from) {
            throw IllegalArgumentException("Random range is empty: [$from, $until).")
        }
        val n = until - from
        // n turns negative through overflow when the span exceeds Int.MAX_VALUE, e.g. from -2e9
        // until 2e9; n == Int.MIN_VALUE is a span of exactly 2^31 and still takes the bit path.
        if (n > 0 || n == Int.MIN_VALUE) {
            var rnd: Int
            // Power-of-two span: n = 8 has 28 leading zeros, so nextBits(3) gives 0..7 directly.
            if ((-n and n) == n) {
                val nBits = Integer.numberOfLeadingZeros(n)
                rnd = nextBits(31 - nBits)
            } else {
                // Rejects values from the incomplete last block to avoid modulo bias
                while (true) {
                    val bits = nextInt() ushr 1
                    val v = bits % n
                    // The sum overflows to a negative number only when bits lies in the last,
                    // partial block of n values.
                    if ((bits - v + (n - 1)) >= 0) {
                        rnd = v
                        break
                    }
                }
            }
            return from + rnd
        } else {
            // The range does not fit in an Int: draw until a value falls inside it
            while (true) {
                val rnd = nextInt()
                if (from <= rnd && rnd < until) {
                    return rnd
                }
            }
        }
    }

    public companion object Default : RandomSource(), Serializable {
        override fun nextBits(bitCount: Int): Int = platformRandom.nextBits(bitCount)
        override fun nextInt(): Int = platformRandom.nextInt()
        override fun nextIntBelow(until: Int): Int = platformRandom.nextIntBelow(until)
        override fun nextIntInRange(from: Int, until: Int): Int = platformRandom.nextIntInRange(from, until)
        internal val platformRandom: RandomSource = PlatformSupport.implementations.defaultRandom()
    }

}
