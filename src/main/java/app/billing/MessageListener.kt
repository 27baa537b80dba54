/*
 * Receives one optional string result, whose null and empty meanings the sender defines.
 */
package app.billing

interface MessageListener {

    fun onResult2(message: String?)
}
