/*
 * Lists Bluetooth devices the user can open: paired devices come first, and devices found by a BLE
 * scan are appended after them. onCreate builds the permission helper, the scanner and the list
 * adapter. onStart has three outcomes. With no adapter it hides the fab and shows a toast. If
 * Bluetooth is off, it asks once to switch it on. Otherwise, once permissions are granted, it runs
 * caricaEScansiona, which reloads paired devices and then starts the scan. onStop ends a running
 * scan, and tapping a row opens ActivityTabHome with that device.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import it.lannono.androidutilsx.exceptions.ParametroNonValidoException;
import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import android.content.ActivityNotFoundException;

import app.device.Device;
import app.device.DeviceListAdapter;
import app.device.PermissionRequester;

import bindings.FragmentDispositiviBinding;

import it.Bratatix.arducontroller.activity.ActivityTabHome;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentDispositiviBluetooth extends FragmentDispositiviBase {
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, and onStart checks for that
     * before anything else touches the adapter.
     */
    public final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Replaced by a fresh list on every aggiornaDispositivi, while the adapter created in onCreate
     * is refilled through clear and addAll, so the rows on screen come from the adapter.
     */
    public ArrayList dispositivi = new ArrayList();
    public BleScanner bleScanner;
    public DeviceListAdapter adapterDispositivi;
    public PermissionRequester bluetoothPermissionsManager;
    /**
     * Stays true until the enable prompt has been launched once, then false for the life of this
     * fragment, so later starts go straight to loading and scanning.
     */
    public boolean richiediAttivazione = true;
    public final ActivityResultLauncher<Intent> activityResultLauncher;

    public FragmentDispositiviBluetooth() {
        // Registered in the constructor because activity result launchers must exist before the
        // fragment is created. Whatever the user answers in the enable dialog, the callback checks
        // permissions again and then loads and scans.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> bluetoothPermissionsManager.ensureBluetoothPermissions(this::caricaEScansiona)
        );
    }

    public void aggiornaDispositivi() {
        // From Android 12 (API S) getBondedDevices needs BLUETOOTH_CONNECT; without it the method
        // returns and leaves the adapter as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Set pairedDevices = bluetoothAdapter.getBondedDevices();
        dispositivi = new ArrayList();
        Iterator pairedDevicesIterator = pairedDevices.iterator();
        while (pairedDevicesIterator.hasNext()) {
            BluetoothDevice pairedDevice = (BluetoothDevice) pairedDevicesIterator.next();
            Device device = null;
            if (pairedDevice != null) {
                try {
                    device = new Device(1, pairedDevice.getName(), pairedDevice.getAddress());
                } catch (ParametroNonValidoException ignored) {}
            }
            if (device != null) {
                dispositivi.add(device);
            }
        }

        DeviceListAdapter adapter = adapterDispositivi;
        if (adapter == null) {
            // The adapter only exists after onCreate, so this method must not run earlier.
            Intrinsics.throwUninitializedPropertyAccessException("adapterDispositivi");
            throw null;
        }
        // Clearing first replaces the rows instead of adding the same paired devices again on
        // every start.
        adapter.clear();
        adapter.addAll(dispositivi);
        adapter.notifyDataSetChanged();
    }

    /** Loads the paired devices and starts the scan, once the permissions are granted. */
    public Unit caricaEScansiona() {
        // Paired devices load before the scan starts, because aggiornaDispositivi clears the
        // adapter and would wipe anything already found. The duplicate check in
        // aggiungiDispositivoTrovato then also sees the paired entries.
        aggiornaDispositivi();
        avviaScansione();
        return Unit.INSTANCE;
    }

    /** A device found by the scan joins the list unless it is listed already or has no name. */
    public void aggiungiDispositivoTrovato(BluetoothDevice found) {
        // Linear search by address. For example, a scan result whose address matches a paired row
        // already shown returns here, so each device appears once however often it advertises.
        for (int i = 0; i < adapterDispositivi.getCount(); i++) {
            if (found.getAddress().equals(adapterDispositivi.getItem(i).address)) {
                return;
            }
        }
        try {
            // A device the Device constructor rejects by throwing ParametroNonValidoException is
            // dropped without notice.
            adapterDispositivi.add(new Device(1, found.getName(), found.getAddress()));
        } catch (ParametroNonValidoException ignored) {}
    }

    public void avviaScansione() {
        BleScanner bleScanner = this.bleScanner;
        if (bleScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bleScanner");
            throw null;
        }
        Lazy<BluetoothLeScanner> bluetoothLeScannerLazy = bleScanner.bluetoothLeScannerLazy;
        // A second call while a scan runs changes nothing, so repeated starts never register the
        // callback twice.
        if (!bleScanner.isScanning) {
            bleScanner.listener = found -> {
                aggiungiDispositivoTrovato((BluetoothDevice) found);
                return null;
            };
            try {
                BluetoothLeScanner bluetoothLeScanner = bluetoothLeScannerLazy.getValue();
                if (bluetoothLeScanner != null) {
                    // Null filters mean every advertisement reaches scanCallback, which hands
                    // devices to the listener set above.
                    bluetoothLeScanner.startScan(null, bleScanner.scanSettings, bleScanner.scanCallback);
                }
                // The lazy value is computed once, so this sees the same scanner as the call
                // above. The flag becomes true only when startScan was actually invoked.
                if (bluetoothLeScannerLazy.getValue() != null) {
                    bleScanner.isScanning = true;
                }
            } catch (IllegalStateException e) {
                String simpleName = BleScanner.class.getSimpleName();
                String message = e.getMessage();
                Log.w(simpleName, message == null ? "Start scan failed" : message);
                // A start that throws is logged under the BleScanner class name and leaves the
                // scanner marked idle, so the progress bar stays hidden.
                bleScanner.isScanning = false;
            }
            // The progress bar appears only when a scan really started.
            if (bleScanner.isScanning) {
                FragmentDispositiviBinding fragmentDispositiviBinding = binding;
                Intrinsics.checkNotNull(fragmentDispositiviBinding);
                fragmentDispositiviBinding.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onStart and onViewCreated both need these objects, and
        // requireContext is valid once the fragment is attached.
        bluetoothPermissionsManager = new PermissionRequester(this);
        bleScanner = new BleScanner(requireContext());
        adapterDispositivi = new DeviceListAdapter(requireContext(), dispositivi);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (bluetoothAdapter == null) {
            FragmentDispositiviBinding fragmentDispositiviBinding = binding;
            Intrinsics.checkNotNull(fragmentDispositiviBinding);
            // Without Bluetooth hardware the fab is hidden and no list is loaded.
            fragmentDispositiviBinding.bottomBar.bottombarFab.hide();
            Toast.makeText(getActivity(), R.string.bluetooth_non_disponibile, Toast.LENGTH_LONG).show();
        } else if (!bluetoothAdapter.isEnabled() && richiediAttivazione) {
            PermissionRequester bluetoothPermissionsManager = this.bluetoothPermissionsManager;
            if (bluetoothPermissionsManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bluetoothPermissionsManager");
                throw null;
            }
            bluetoothPermissionsManager.ensureBluetoothPermissions(() -> {
                // Asked once: when the user refuses, the next start loads the paired devices.
                richiediAttivazione = false;
                activityResultLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                return Unit.INSTANCE;
            });
        } else {
            PermissionRequester bluetoothPermissionsManager = this.bluetoothPermissionsManager;
            if (bluetoothPermissionsManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bluetoothPermissionsManager");
                throw null;
            }
            // Reached when Bluetooth is on, or when the enable prompt was already shown once.
            bluetoothPermissionsManager.ensureBluetoothPermissions(this::caricaEScansiona);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        BleScanner bleScanner = this.bleScanner;
        if (bleScanner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bleScanner");
            throw null;
        }
        // Runs only while a scan is active, so stopping an idle fragment does not touch the
        // scanner or the progress bar.
        if (bleScanner.isScanning) {
            try {
                BluetoothLeScanner bluetoothLeScanner = bleScanner.bluetoothLeScannerLazy.getValue();
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(bleScanner.scanCallback);
                }
            } catch (IllegalStateException ignored) {}
            // The flag and the found devices are reset even when stopScan threw, so the next
            // onStart starts a fresh scan.
            bleScanner.isScanning = false;
            bleScanner.devices.clear();

            FragmentDispositiviBinding fragmentDispositiviBinding = binding;
            Intrinsics.checkNotNull(fragmentDispositiviBinding);
            fragmentDispositiviBinding.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentDispositiviBinding fragmentDispositiviBinding = binding;
        Intrinsics.checkNotNull(fragmentDispositiviBinding);
        DeviceListAdapter adapter = adapterDispositivi;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapterDispositivi");
            throw null;
        }
        // The list view gets the same adapter created in onCreate, so later clear, addAll and add
        // calls show up on screen.
        fragmentDispositiviBinding.dispositiviListview.setAdapter(adapter);

        AdapterView.OnItemClickListener clickListener = (parent, v, position, id) -> {
            Intent intent = new Intent(getActivity(), ActivityTabHome.class);
            // The device travels as its toString text under the "dispositivo" extra, the same key
            // the network list uses.
            intent.putExtra("dispositivo", adapterDispositivi.getItem(position).toString());
            startActivity(intent);
        };
        fragmentDispositiviBinding.dispositiviListview.setOnItemClickListener(clickListener);

        fragmentDispositiviBinding.bottomBar.setOnFabClickListener(v -> {
            // The fab opens the system Bluetooth settings, where devices are paired.
            try {
                startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
            } catch (ActivityNotFoundException e) {
                // A system without a Bluetooth settings screen gets a toast instead of a crash
                // from ActivityNotFoundException.
                Toast.makeText(getActivity(), R.string.bluetooth_non_disponibile, Toast.LENGTH_LONG).show();
            }
            return null;
        });
    }
}
