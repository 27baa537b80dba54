/*
 * Adapts a subclass's java.util.Random to RandomSource; nextBits keeps the top bitCount bits and
 * yields 0 when bitCount is 0.
 */
package random

import java.util.Random

abstract class BaseRandom : RandomSource() {
    abstract val random: Random

    override fun nextBits(bitCount: Int): Int =
        (random.nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = random.nextInt()

    override fun nextIntBelow(until: Int): Int = random.nextInt(until)
}
