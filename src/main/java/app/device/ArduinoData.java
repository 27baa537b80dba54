package app.device;

import java.util.HashSet;

/**
 * The board description the widgets use: pin counts and the pins that widgets may not take.
 */
public class ArduinoData extends ArduinoInfo {
    public int digitalPinCount;
    public int analogPinCount;
    public HashSet<Integer> reservedPins = new HashSet<>();
    /** The built-in LED pin; -1 while the board reports none (the "?" reply carries no LED pin). */
    public int ledPin = -1;

    public void addReservedPins(int... pins) {
        for (int pin : pins) {
            reservedPins.add(pin);
        }
    }
}
