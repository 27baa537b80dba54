/*
 * Exception carrying the invalid value and a label resource id, where 0 means no label. Its
 * message turns the value into text: a Double goes through DialogUtils.formatDecimal, strings are
 * used as they are, and other values use toString(). A null value gives an empty message.
 */
package it.lannono.androidutils.exceptions

import utils.DialogUtils

/**
 * Eccezione che indica che è stato passato un parametro non valido.
 */
class ParametroNonValidoException : Exception {
    /**
     * Stays null when the no-argument constructor is used, and message is then "".
     */
    private var parametroNonValido: Any? = null
    private var resIdEtichettaParametro: Int = 0

    constructor()
    constructor(parametroNonValido: Any, resIdEtichettaParametro: Int) : this() {
        this.parametroNonValido = parametroNonValido
        this.resIdEtichettaParametro = resIdEtichettaParametro
    }

    override val message: String?
        get() {
            val parametroString = parametroString
            val messaggio =
                if (resIdEtichettaParametro != 0) {
                    parametroString ?: ""
                } else {
                    parametroString ?: ""
                }
            return messaggio
        }

    private val parametroString: String?
        get() {
            // Doubles go through DialogUtils.formatDecimal(10, 0, ...); other non-string values
            // use toString().
            return when (parametroNonValido) {
                // A null value yields null here, which message turns into "".
                null -> null
                is String -> parametroNonValido as String
                is Double -> DialogUtils.formatDecimal(10, 0, parametroNonValido as Double)
                else -> parametroNonValido.toString()
            }
        }
}
