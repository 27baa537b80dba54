package function

/**
 * Declares only type parameters and no invoke member, so it cannot be called.
 */
interface Function10<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R>
