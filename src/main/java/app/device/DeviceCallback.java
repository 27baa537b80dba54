package app.device;

/**
 * Sends one request to the board. The label is a text to show while it runs or when it fails;
 * null sends silently.
 */
public interface DeviceCallback {
    void sendCommand(String command, String label);
}
