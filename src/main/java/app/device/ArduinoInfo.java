package app.device;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

/**
 * The board description as the board-info screen reads it: the board name, the library version,
 * the pin counts, the PWM pins, the ethernet flag and the Bluetooth rx/tx pins (-1 = none).
 */
public class ArduinoInfo implements Serializable {
    public String boardType;
    public String libraryVersion;
    public int digitalPins;
    public int analogPins;
    public Set<Integer> pwmPins = new TreeSet<>();
    public int ethernetShield;
    public int btRxPin = -1;
    public int btTxPin = -1;
}
