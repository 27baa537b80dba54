package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import o2.DialogHelper;

import org.json.JSONObject;

import y2.Lm35Widget;
import y2.Widget;

/**
 * Edits an LM35 widget: analog pin, supply voltage and temperature unit.
 */
public class ActivityConfWidgetLM35 extends ActivityConfWidget {
    public Lm35Widget lm35Widget;
    public Spinner voltageSpinner, temperatureUnitSpinner;

    @Override
    public final Intent createResultIntent() {
        Intent data = super.createResultIntent();

        // Position 0 is 5 V and 1 is 3.3 V, matching the values order. The index is stored, not
        // the voltage.
        int voltage = voltageSpinner.getSelectedItemPosition();
        if (voltage == 0 || voltage == 1) {
            lm35Widget.voltage = voltage;
        }
        int unitaMisura = temperatureUnitSpinner.getSelectedItemPosition();
        if (unitaMisura == 0 || unitaMisura == 1) {
            lm35Widget.temperatureUnit = unitaMisura;
        }

        data.putExtra("widget_json", lm35Widget.toString());
        return data;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_lm35);
        //Inizializzazione dei componenti visivi
        voltageSpinner = findViewById(R.id.tensioneSpinner);
        // The order of these entries defines the meaning of the stored voltage index.
        String[] values = new String[]{
                "5" + getString(R.string.volt),
                "3.3" + getString(R.string.volt)
        };
        DialogHelper.setSpinnerItems(voltageSpinner, values);
        temperatureUnitSpinner = findViewById(R.id.umisuraTemperaturaSpinner);
        String[] items = new String[]{"\u00b0C", "\u00b0F"};
        DialogHelper.setSpinnerItems(temperatureUnitSpinner, items);

        //Parsing del lm35Widget
        String jsonResult = getIntent().getStringExtra("widget_json");
        lm35Widget = null;
        try {
            lm35Widget = Lm35Widget.fromJson(new JSONObject(jsonResult), this);
        } catch (Exception exc) {
        }

        //Aggiornamento grafico dei dati dell'oggetto recuperato
        bindWidget(lm35Widget);

        if (Widget.board == null) {
            voltageSpinner.setEnabled(false);
            temperatureUnitSpinner.setEnabled(false);
        } else {
            //Inizializzazione del pinSpinner
            ArrayList<Integer> pinList = new ArrayList<>();
            HashSet<Integer> pinUsati = Widget.pinAnalogUsati;
            // Analog pins 0 to analogPinCount - 1 are offered if free or already this widget's.
            // Reserved and LED pins are not checked here.
            for (int pin = 0; pin < Widget.board.analogPinCount; pin++) {
                if (pin == lm35Widget.pin || !pinUsati.contains(pin)) {
                    pinList.add(pin);
                }
            }
            populatePinSpinner(pinList, lm35Widget.pin);

            // voltage and temperatureUnit are used as spinner positions, so each must be 0 or 1.
            voltageSpinner.setSelection(lm35Widget.voltage);
            temperatureUnitSpinner.setSelection(lm35Widget.temperatureUnit);
        }
    }
}
