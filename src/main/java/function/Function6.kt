package function

/**
 * Declares no members, so nothing can be invoked through this type.
 */
interface Function6<P1, P2, P3, P4, P5, P6, R>
