package connection

/**
 * Whether the Bluetooth reader keeps reading; cleared when the widget screen pauses.
 */
object ConnectionState {
    @Volatile
    @JvmStatic
    var isConnected = false
}
