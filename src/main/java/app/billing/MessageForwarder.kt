/*
 * Adapts a lambda to MessageListener, passing each result through unchanged.
 */
package app.billing

class MessageForwarder(
    private val callback: (String?) -> Unit
) : MessageListener {

    override fun onResult2(message: String?) {
        callback(message)
    }
}
