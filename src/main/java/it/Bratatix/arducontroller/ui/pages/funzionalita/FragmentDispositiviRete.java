/*
 * Shows the devices saved in DeviceRepository and lets the user open, add, edit or delete them.
 * The list is rebuilt on every resume from the repository keys, so edits made in other screens
 * appear on return. Tapping a row opens ActivityTabHome, and the fab opens ActivityDispositivo. A
 * long press remembers the row, then the context menu offers edit (id 1) or delete (id 2, after
 * confirmation).
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.device.Device;
import app.device.DeviceListAdapter;
import app.device.DeviceRepository;

import it.Bratatix.arducontroller.activity.ActivityDispositivo;
import it.Bratatix.arducontroller.activity.ActivityTabHome;
import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import bindings.FragmentDispositiviBinding;

public final class FragmentDispositiviRete extends FragmentDispositiviBase {
    /**
     * An immutable empty list until the first aggiornaDispositivi, which always assigns a new
     * ArrayList.
     */
    public List dispositivi = Collections.EMPTY_LIST;
    /**
     * -1 until a row is long-pressed; afterwards it keeps the last pressed position.
     */
    public int posizioneSelezionata = -1;
    public DeviceRepository gestoreDispositivo;

    /**
     * Each key is read back as text and parsed with Device.fromString. Entries that parse to null
     * are left out, so positions follow only the readable devices.
     */
    public void aggiornaDispositivi() {
        List mDispositivi = new ArrayList();
        DeviceRepository gestoreDispositivo = this.gestoreDispositivo;
        if (gestoreDispositivo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gestoreDispositivo");
            throw null;
        }
        for (String key : gestoreDispositivo.getDeviceKeys()) {
            Device device = Device.fromString(gestoreDispositivo.prefs.getString(key, null));
            if (device != null) {
                mDispositivi.add(device);
            }
        }

        dispositivi = mDispositivi;
        FragmentDispositiviBinding fragmentDispositiviBinding = binding;
        Intrinsics.checkNotNull(fragmentDispositiviBinding);
        // A new adapter is set on each refresh, holding the list just built.
        fragmentDispositiviBinding.dispositiviListview.setAdapter(new DeviceListAdapter(
                getContext(), dispositivi));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (posizioneSelezionata == -1) {
            // Returning false when no row was chosen lets other handlers process the menu item.
            return false;
        }
        Device dispositivo = (Device) dispositivi.get(posizioneSelezionata);
        switch (item.getItemId()) {
            case 1:
                Intent intent = new Intent(getActivity(), ActivityDispositivo.class);
                intent.putExtra("dispositivo", dispositivo.toString());
                startActivity(intent);
                return true;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(R.string.elimina_dispositivo);
                builder.setMessage(String.format("%s %s", getString(R.string.domanda_cancellazione),
                        dispositivo.name));
                // Deleting then reloading keeps dispositivi, and the positions the menu relies on,
                // in step with the repository.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    gestoreDispositivo.deleteDevice(dispositivo);
                    aggiornaDispositivi();
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestoreDispositivo = new DeviceRepository(requireActivity());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the device list gets these items, and their ids 1 and 2 match the cases in
        // onContextItemSelected.
        if (v.getId() == R.id.dispositivi_listview) {
            menu.add(Menu.NONE, 1, 1, getString(R.string.modifica_dispositivo));
            menu.add(Menu.NONE, 2, 2, getString(R.string.elimina_dispositivo));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        aggiornaDispositivi();

        // When the two strings compare equal, the loaded list is replaced by three fixed sample
        // devices built with first argument 0, and shown.
        if (Intrinsics.areEqual("release", "screenshots")) {
            try {
                dispositivi = Arrays.asList(new Device[]{
                        new Device(0, "Arduino Uno", "192.168.1.20"),
                        new Device(0, "Arduino Mega", "192.168.1.21"),
                        new Device(0, "Arduino Leonardo", "192.168.1.22")});
            } catch (it.lannono.androidutilsx.exceptions.ParametroNonValidoException ignored) {}
            FragmentDispositiviBinding fragmentDispositiviBinding = binding;
            Intrinsics.checkNotNull(fragmentDispositiviBinding);
            fragmentDispositiviBinding.dispositiviListview.setAdapter(new DeviceListAdapter(
                    getContext(), dispositivi));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentDispositiviBinding fragmentDispositiviBinding = binding;
        Intrinsics.checkNotNull(fragmentDispositiviBinding);
        registerForContextMenu(fragmentDispositiviBinding.dispositiviListview);
        fragmentDispositiviBinding.bottomBar.setOnFabClickListener(v -> {
            // Opened without the "dispositivo" extra that edit (menu id 1) passes.
            startActivity(new Intent(getActivity(), ActivityDispositivo.class));
            return null;
        });
        fragmentDispositiviBinding.dispositiviListview.setOnItemClickListener(
                (parent, v, position, id) -> {
                    Intent intent = new Intent(getActivity(), ActivityTabHome.class);
                    intent.putExtra("dispositivo", dispositivi.get(position).toString());
                    startActivity(intent);
                });
        fragmentDispositiviBinding.dispositiviListview.setLongClickable(true);
        fragmentDispositiviBinding.dispositiviListview.setOnItemLongClickListener(
                (parent, v, position, id) -> {
                    // The row is remembered for the context menu, which then opens as usual.
                    posizioneSelezionata = position;
                    return false;
                });
    }
}
