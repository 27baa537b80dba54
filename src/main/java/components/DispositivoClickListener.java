package components;

import android.view.View;

import app.device.Device;
import it.Bratatix.arducontroller.ui.pages.funzionalita.ActivityDispositivo;
import it.lannono.arducontroller.huawei.R;
import utils.DialogUtils;

/**
 * The OK button of the other-version ActivityDispositivo: kind 0 adds the device from the form,
 * kind 1 saves the edited one (a rename moves its widgets to the new name).
 */
public final class DispositivoClickListener implements View.OnClickListener {
    private final ActivityDispositivo activity;
    private final int kind;

    public DispositivoClickListener(ActivityDispositivo activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override public void onClick(View view) {
        String name = activity.nomeEditText.getText().toString();
        // A name already saved is refused, unless it is the edited device's own
        if ((kind == 0 || !activity.dispositivo.name.equals(name)) && activity.helper.getDeviceNames().contains(name)) {
            DialogUtils.showAlert(activity, R.string.attenzione, R.string.nome_dispositivo_presente);
            activity.nomeEditText.requestFocus();
            return;
        }
        Device device = ActivityDispositivo.buildDispositivo(activity);
        if (device == null) {
            return;
        }
        Device old = activity.dispositivo;
        if (kind == 1 && !old.name.equals(device.name)) {
            for (String prefs : new String[]{"digital_output_widgets", "digital_input_widgets", "analog_input_widgets"}) {
                activity.helper.updateWidgets(prefs, old, device);
            }
            activity.helper.deleteDevice(old);
        }
        activity.helper.saveDevice(device);
        activity.finish();
    }
}
