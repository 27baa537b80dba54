package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The Bluetooth LE scan state of the other-version FragmentDispositiviBluetooth, which starts and
 * stops the scan itself. Each device found for the first time is handed to the listener.
 */
public final class BleScanner {
    /** Null when the phone has no Bluetooth adapter, or it is off. */
    public final Lazy<BluetoothLeScanner> bluetoothLeScannerLazy;
    public final ScanSettings scanSettings =
            new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    /** Found devices by address. */
    public final Map<String, BluetoothDevice> devices = new LinkedHashMap<>();
    public boolean isScanning;
    public Function1 listener;

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (devices.put(device.getAddress(), device) == null && listener != null) {
                listener.invoke(device);
            }
        }
    };

    public BleScanner(Context context) {
        bluetoothLeScannerLazy = LazyKt.lazy(() -> {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            return adapter == null ? null : adapter.getBluetoothLeScanner();
        });
    }
}
