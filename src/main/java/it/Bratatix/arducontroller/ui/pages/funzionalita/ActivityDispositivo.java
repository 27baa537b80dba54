/*
 * Form for adding or editing a device's name, address, port and timeout. onCreate finds the four
 * fields and sets each keyboard action from the orientation and screen size. It then decides add
 * or edit mode by whether the "dispositivo" intent extra parses to a Device, and in edit mode it
 * fills the fields in. The public fields hold the views and the device so that buildDispositivo,
 * which is static and takes the activity, can read them. buildDispositivo checks the fields and
 * returns a new Device, or null after showing an alert.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import app.device.DeviceRepository;

import it.Bratatix.arducontroller.activity.GeneralActivity;
import it.lannono.androidutilsx.exceptions.ParametroNonValidoException;
import it.lannono.arducontroller.huawei.R;

import java.util.Locale;

import utils.DialogUtils;

import app.device.Device;

import components.DispositivoClickListener;

import display.DisplayUtils;

public class ActivityDispositivo extends GeneralActivity {
    public EditText nomeEditText;
    public EditText indirizzoIpEditText;
    public EditText portaEditText;
    public EditText timeoutEditText;
    public Device dispositivo;
    public DeviceRepository helper;
    /**
     * A final reference to this activity, passed where an activity argument is needed, such as the
     * DeviceRepository constructor.
     */
    public final ActivityDispositivo activity = this;

    /**
     * Both listeners are built with the object and differ only in their integer argument; onCreate
     * attaches one of them to the OK button depending on the mode.
     */
    public final DispositivoClickListener addClickListener = new DispositivoClickListener(this, 0);
    public final DispositivoClickListener editClickListener = new DispositivoClickListener(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispositivo);

        nomeEditText = findViewById(R.id.nomeDispositivoEditText);
        indirizzoIpEditText = findViewById(R.id.indirizzoIpEditText);
        portaEditText = findViewById(R.id.portaEditText);
        timeoutEditText = findViewById(R.id.timeoutEditText);
        // The order of this array decides which field is last; the step after the orientation
        // branch gives that last field, timeout, the done action.
        EditText[] editTexts = new EditText[]{
                nomeEditText,
                indirizzoIpEditText,
                portaEditText,
                timeoutEditText};

        // Click sul tasto invio su tastiera
        // In landscape on screens smaller than large, every field closes the keyboard
        Context context = editTexts[0].getContext();
        Configuration configuration = context.getResources().getConfiguration();
        // Masking screenLayout keeps only the size bits, so the comparison holds whatever other
        // layout flags are set.
        int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean schermoGrande = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !schermoGrande) {
            for(EditText editText : editTexts)
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        else {
            for(EditText editText : editTexts)
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        // Whichever branch ran, the timeout field ends with the done action, so in portrait the
        // keyboard moves through the first three fields and closes on the last.
        editTexts[editTexts.length - 1].setImeOptions(EditorInfo.IME_ACTION_DONE);

        Button okButton = findViewById(R.id.okButton);

        // right-to-left
        if(DisplayUtils.isRightToLeft(this)) {
            int gravity = Gravity.RIGHT;
            nomeEditText.setGravity(gravity);
            indirizzoIpEditText.setGravity(gravity);
            portaEditText.setGravity(gravity);
            timeoutEditText.setGravity(gravity);
        }

        // The result of fromString picks the mode: null means add, any Device means edit with its
        // values shown.
        dispositivo = Device.fromString(getIntent().getStringExtra("dispositivo"));
        helper = new DeviceRepository(activity);

        if(dispositivo == null) {
            setActivityTitle(R.string.aggiungi_dispositivo);
            okButton.setText(R.string.aggiungi_dispositivo);
            okButton.setOnClickListener(addClickListener);
        } else {
            setActivityTitle(R.string.modifica_dispositivo);
            okButton.setText(R.string.modifica_dispositivo);
            okButton.setOnClickListener(editClickListener);

            nomeEditText.setText(dispositivo.name);
            indirizzoIpEditText.setText(dispositivo.address);
            // Locale.ENGLISH keeps the number in Western digits whatever the device locale, so a
            // port of 8080 is shown as "8080".
            portaEditText.setText(String.format(Locale.ENGLISH, "%d", dispositivo.port));
            timeoutEditText.setText(String.format(Locale.ENGLISH, "%d", dispositivo.timeout));

            // The soft keyboard starts hidden only in edit mode; add mode keeps the window's
            // default.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        DialogUtils.setupEditTexts(nomeEditText, indirizzoIpEditText, portaEditText, timeoutEditText);
    }

    /**
     * Checks the name, then the port, then the timeout, and stops at the first failure. An empty
     * name shows an alert and moves focus to the name field. A port that is not a number or is
     * below 1 is turned into ParametroNonValidoException, and so is a timeout that is not a number
     * or is negative; one alert reports it. This method passes the address on as typed, with no
     * check. It returns null on every failure.
     */
    public static Device buildDispositivo(ActivityDispositivo activity) {
        if(activity.nomeEditText.getText().toString().isEmpty()) {
            DialogUtils.showAlert(activity, R.string.attenzione, R.string.nome_dispositivo_non_valido);
            activity.nomeEditText.requestFocus();
            return null;
        }

        try {
            Device d = new Device(0,
                    activity.nomeEditText.getText().toString(),
                    activity.indirizzoIpEditText.getText().toString());
            try {
                int porta = Integer.parseInt(activity.portaEditText.getText().toString());
                // The port must be at least 1, so "0" fails, while the timeout check below accepts
                // 0.
                if (porta <= 0)
                    throw new ParametroNonValidoException(porta, R.string.porta);
                d.port = porta;
            } catch (NumberFormatException ignored) {
                throw new ParametroNonValidoException(
                        activity.portaEditText.getText().toString(),
                        R.string.porta);
            }
            try {
                int timeout = Integer.parseInt(activity.timeoutEditText.getText().toString());
                if (timeout < 0)
                    throw new ParametroNonValidoException(timeout, R.string.timeout);
                d.timeout = timeout;
            } catch (NumberFormatException ignored) {
                throw new ParametroNonValidoException(
                        activity.timeoutEditText.getText().toString(),
                        R.string.timeout);
            }
            return d;
        } catch (ParametroNonValidoException e) {
            // Builds the alert text in one of three ways. With a value and a label it reads
            // "<invalid parameter>\n<Label> = <value>", so a port of -5 ends with the capitalized
            // port label and " = -5". With a value but a label id of 0, the message and the value
            // share one line. With no value, only the capitalized message is shown.
            String messaggio;
            if (e.getValueAsString() != null) {
                int resIdEtichetta = e.getResIdEtichettaParametro();
                if (resIdEtichetta != 0) {
                    messaggio = String.format("%s\n%s = %s",
                            activity.getString(R.string.parametro_non_valido),
                            DialogUtils.capitalizeFirst(activity.getString(resIdEtichetta)),
                            e.getValueAsString());
                } else {
                    messaggio = String.format("%s %s",
                            activity.getString(R.string.parametro_non_valido),
                            e.getValueAsString());
                }
            } else {
                messaggio = DialogUtils.capitalizeFirst(activity.getString(R.string.parametro_non_valido));
            }
            DialogUtils.showAlertText(activity, activity.getString(R.string.attenzione), messaggio);
            return null;
        }
    }
}
