package app.device;

import java.util.HashSet;

/**
 * The board description the widgets use: pin counts and the pins that widgets may not take.
 */
public class ArduinoData extends ArduinoInfo {
    public int digitalPinCount;
    public int analogPinCount;
    public HashSet<Integer> reservedPins = new HashSet<>();

    public void addReservedPins(int... pins) {
        for (int pin : pins) {
            reservedPins.add(pin);
        }
    }
}
