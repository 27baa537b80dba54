package function

/** Receives the result of an asynchronous query, or null with the error that stopped it. */
fun interface ResultFunction {
    operator fun invoke(result: Any?, error: Any?)
}
