package it.lannono.androidutilsx.exceptions

import utils.DialogUtils

class ParametroNonValidoException : Exception {

    var value: Any? = null
    var resIdEtichettaParametro = 0


    /**
     * @see Exception.Exception
     */
    constructor() : super()


    /**
     * @param parametroNonValido è il parametro che non è valido e di cui si vuole sapere il messaggio di errore
     */
    constructor(parametroNonValido: Any, resIdEtichettaParametro: Int) : this() {
        this.value = parametroNonValido
        this.resIdEtichettaParametro = resIdEtichettaParametro
    }


    /**
     * @return ritorna il messaggio di errore che va mostrato all'utente circa il parametro che non è risultato essere valido.
     */
    override val message: String
        get() = valueAsString ?: ""


    /**
     * Doubles go through DialogUtils.formatDecimal, and other non-String values use toString().
     */
    val valueAsString: String?
        get() = when (val value = this.value) {
            null -> null
            is String -> value
            is Double -> DialogUtils.formatDecimal(10, 0, value)
            else -> value.toString()
        }
}
