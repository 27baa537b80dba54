/*
 * Lists the saved devices from DeviceRepository and offers edit and delete through a context menu.
 * The list is rebuilt on every resume, so changes made in other screens show up on return. The
 * floating button, item clicks and long clicks are handled by separate handler objects that
 * receive this fragment. The context actions act on devices.get(selectedPosition): edit opens
 * ActivityDispositivo with the device's string form, and delete asks for confirmation before
 * passing the device to ClickActionListener.
 */
package it.Bratatix.arducontroller.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.lannono.arducontroller.huawei.R;

import app.device.ClickActionListener;
import app.device.Device;
import app.device.DeviceListAdapter;
import app.device.DeviceRepository;
import app.listeners.DeviceLongClickListener;
import app.listeners.ItemClickHandler;
import app.listeners.ViewClickHandler;

import java.util.ArrayList;

public class FragmentDispositiviRete extends GeneralFragment {
    public ActivityTabDispositivi activity;
    public ArrayList<Device> devices;
    public ListView listView;
    public DeviceRepository storage;

    /**
     * -1 means no row is chosen. onContextItemSelected ignores menu picks in that state.
     */
    public int selectedPosition = -1;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // The cast requires the host to be ActivityTabDispositivi. Any other host throws here.
        activity = (ActivityTabDispositivi) getActivity();
        storage = new DeviceRepository(requireActivity());

        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_dispositivi, container, false);

        listView = rootView.findViewById(R.id.listView);

        TextView emptyTextView = rootView.findViewById(R.id.emptyView);
        listView.setEmptyView(emptyTextView);

        // Long-pressing the list opens the context menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        FloatingActionButton fab = rootView.findViewById(R.id.aggiungiButton);
        fab.bringToFront();
        fab.setOnClickListener(new ViewClickHandler(this, 2));

        listView.setOnItemClickListener(new ItemClickHandler(this, 1));
        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(new DeviceLongClickListener(this));

        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
        // Reloading on every resume picks up devices added, edited or deleted in other screens.
        reloadDevices();
    }

    /**
     * Reads each stored key, parses its string into a Device, and skips entries that do not parse.
     * It then replaces both devices and the adapter, so list positions always index the current
     * devices list.
     */
    public void reloadDevices() {
        ArrayList<Device> list = new ArrayList<>();
        // Devices that cannot be parsed are skipped
        for(String key : storage.getDeviceKeys()) {
            Device device = Device.fromString(storage.prefs.getString(key, null));
            if(device != null) {
                list.add(device);
            }
        }
        devices = list;

        DeviceListAdapter adapter = new DeviceListAdapter(getContext(), devices);
        listView.setAdapter(adapter);
    }

    @Override public void onCreateContextMenu(ContextMenu menu, View v,
                                              ContextMenu.ContextMenuInfo menuInfo) {
        // Only the device list gets these entries.
        if(v.getId() != R.id.listView) return;
        // Ids 1 and 2 are the cases handled in onContextItemSelected.
        menu.add(0, 1, 1, getString(R.string.modifica_dispositivo));
        menu.add(0, 2, 2, getString(R.string.elimina_dispositivo));
    }

    @Override public boolean onContextItemSelected(MenuItem item) {
        if(selectedPosition == -1) return false;
        Device d = devices.get(selectedPosition);

        switch(item.getItemId()) {
            case 1:
                Intent i = new Intent(activity, ActivityDispositivo.class);
                i.putExtra("dispositivo", d.toString());
                startActivity(i);
                break;

            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.elimina_dispositivo);
                // The message is the confirmation question followed by the device's name.
                String s = String.format("%s %s", getContext()
                                .getString(R.string.domanda_cancellazione),
                        d.name);
                builder.setMessage(s);

                // OK hands the device to ClickActionListener. Cancel only closes the dialog.
                builder.setPositiveButton(android.R.string.ok, new ClickActionListener(this, d, 2));
                builder.setNegativeButton(android.R.string.cancel, null);

                Dialog dialog = builder.create();
                dialog.show();
                break;

            default:
                return false;
        }
        return true;
    }
}
