package app.device

import android.content.Context
import android.content.SharedPreferences
import java.util.TreeSet

/**
 * The saved devices, in the "dispositivi" preferences file: key = device key, value = the
 * device's toString (JSON) text.
 */
class DeviceRepository(val context: Context) {
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("dispositivi", Context.MODE_PRIVATE)

    /** The keys in sorted order. */
    fun getDeviceKeys(): TreeSet<String> = TreeSet(prefs.all.keys)

    fun getDeviceNames(): Collection<String> =
        prefs.all.values.mapNotNull { Device.fromString(it as? String)?.name }

    fun saveDevice(device: Device) {
        prefs.edit().putString(device.key, device.toString()).apply()
    }

    fun deleteDevice(device: Device) {
        prefs.edit().remove(device.key).apply()
    }

    fun delete(device: Device) = deleteDevice(device)

    /**
     * Moves the widgets stored under the old device's key in [prefsName] to the new device's key.
     */
    fun updateWidgets(prefsName: String, oldDevice: Device, newDevice: Device) {
        val widgets = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val json = widgets.getString(oldDevice.key, null) ?: return
        widgets.edit().remove(oldDevice.key).putString(newDevice.key, json).apply()
    }
}
