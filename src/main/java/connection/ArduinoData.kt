/*
 * Gives the parser its own names for the base board fields. boardType and the pin counts also
 * write the supertype's values, while rxPin, txPin and version only forward to btRxPin, btTxPin
 * and libraryVersion.
 */
package connection

import app.device.ArduinoInfo

/**
 * The board description as the reply parser fills it ("?" record). Each property also writes the
 * name the widgets and the board-info screen read.
 */
class ArduinoData : app.device.ArduinoData() {
    var boardType: Int = 0
        set(value) {
            // Keeps the numeric code and stores its board name. For example, 2 gives "Arduino
            // Mega".
            field = value
            (this as ArduinoInfo).boardType = boardName(value)
        }

    var digitalPinCount: Int
        get() = digitalPins
        set(value) {
            digitalPins = value
            (this as app.device.ArduinoData).digitalPinCount = value
        }

    var analogPinCount: Int
        get() = analogPins
        set(value) {
            analogPins = value
            (this as app.device.ArduinoData).analogPinCount = value
        }

    var rxPin: Int
        get() = btRxPin
        set(value) {
            btRxPin = value
        }

    var txPin: Int
        get() = btTxPin
        set(value) {
            btTxPin = value
        }

    var version: String?
        get() = libraryVersion
        set(value) {
            libraryVersion = value
        }

    /**
     * Spreads the pins into addReservedPins.
     */
    fun reservePins(vararg pins: Int) = addReservedPins(*pins)

    companion object {
        // Codes 1 to 3 name a board. Any other code, including the default 0, gives "Arduino".
        fun boardName(type: Int): String = when (type) {
            1 -> "Arduino Uno"
            2 -> "Arduino Mega"
            3 -> "Arduino Leonardo"
            else -> "Arduino"
        }
    }
}
