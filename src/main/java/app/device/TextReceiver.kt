package app.device

/**
 * Receives one reply of the board (frame end removed, trimmed).
 */
interface TextReceiver {
    fun onMessageReceived(message: String)
}
