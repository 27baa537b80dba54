package it.lannono.androidutils.exceptions

import utils.DialogUtils

/**
 * Eccezione che indica che è stato passato un parametro non valido.
 */
class ParametroNonValidoException : Exception {
    private var parametroNonValido: Any? = null
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private var index: Int = 0

    constructor()
    constructor(parametroNonValido: Any, index: Int) : this() {
        this.parametroNonValido = parametroNonValido
        this.index = index
    }

    /**
     * Never null: falls back to an empty string when no parameter was stored.
     */
    override val message: String?
        get() {
            val parametroString = parametroString
            val messaggio =
                if (index != 0) {
                    parametroString ?: ""
                } else {
                    parametroString ?: ""
                }
            return messaggio
        }

    private val parametroString: String?
        get() {
            // Doubles go through NumberFormatter with arguments 10 and 0; other non-string values
            // use toString().
            return when (parametroNonValido) {
                null -> null
                is String -> parametroNonValido as String
                is Double -> DialogUtils.formatDecimal(10, 0, parametroNonValido as Double)
                else -> parametroNonValido.toString()
            }
        }
}
