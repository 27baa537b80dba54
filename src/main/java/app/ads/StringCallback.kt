package app.ads

/**
 * Interfaccia con i callback degli eventi per il consenso
 */
interface StringCallback {
    /**
     * A non-null value carries an error description; null is also sent when nothing failed.
     */
    fun onResult(str: String?)
}
