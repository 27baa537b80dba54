package function

/**
 * A single abstract method, so a one-argument lambda can be converted to this type.
 */
fun interface Function1<P1, R> {
    operator fun invoke(P1: P1): R
}
