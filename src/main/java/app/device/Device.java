package app.device;

import org.json.JSONException;
import org.json.JSONObject;

import it.lannono.androidutilsx.exceptions.ParametroNonValidoException;

/**
 * A saved board: type (mode) 0 = network (address, port, timeout in seconds), 1 = Bluetooth
 * (address = MAC). toString is the JSON text that fromString and fromJson read back.
 */
public class Device {
    public final int type;
    public final String name;
    public final String address;
    public int port;
    public int timeout;

    /**
     * A device needs a name: a null or blank one (e.g. a Bluetooth device that gives none) throws.
     */
    public Device(int type, String name, String address) throws ParametroNonValidoException {
        if (name == null || name.trim().isEmpty()) {
            throw new ParametroNonValidoException();
        }
        this.type = type;
        this.name = name;
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return type;
    }

    public String getIpAddress() {
        return address;
    }

    /**
     * The key its widgets are stored under: the name for a network device (so a rename moves
     * them), the MAC address for a Bluetooth one.
     */
    public String getKey() {
        return type == 1 && address != null ? address : name;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("tipo", type);
            json.put("nome", name);
            json.put("indirizzo", address);
            json.put("porta", port);
            json.put("timeout", timeout);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public static Device fromString(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Device device = new Device(json.getInt("tipo"), json.getString("nome"),
                    json.optString("indirizzo", null));
            device.port = json.optInt("porta");
            device.timeout = json.optInt("timeout");
            return device;
        } catch (Exception e) {
            return null;
        }
    }

    public static Device fromJson(String text) {
        return fromString(text);
    }
}
