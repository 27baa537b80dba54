package function

/**
 * A fun interface, so a three-argument lambda converts directly to this type.
 */
fun interface Function3<P1, P2, P3, R> {
    operator fun invoke(P1: P1, P2: P2, P3: P3): R
}
