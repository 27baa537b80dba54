/*
 * Configures an LM35 temperature widget with a supply voltage choice (5 V or 3.3 V) and a °C/°F
 * unit choice. onCreate fills both spinners, parses the widget from "widget_json" and binds it.
 * With board data it offers free analog pins and selects the stored voltage and unit.
 * createResultIntent stores both positions and rewrites the JSON.
 */
package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import utils.DialogUtils;

import org.json.JSONObject;

import app.widget.Lm35Widget;
import app.widget.BaseWidget;

public class ActivityConfWidgetLM35 extends ActivityConfWidget {
    public Lm35Widget lm35Widget;
    public Spinner voltageSpinner, temperatureUnitSpinner;

    @Override
    public final Intent createResultIntent() {
        Intent data = super.createResultIntent();
        // Without board data the form was left unfilled, so the widget goes back as bound.
        if (BaseWidget.arduinoData == null) return data;

        // Position 0 is 5 V and 1 is 3.3 V, stored directly as tensioneIndex. Any other position
        // keeps the previous value.
        int voltage = voltageSpinner.getSelectedItemPosition();
        if (voltage == 0 || voltage == 1) {
            lm35Widget.tensioneIndex = voltage;
        }
        int unitaMisura = temperatureUnitSpinner.getSelectedItemPosition();
        if (unitaMisura == 0 || unitaMisura == 1) {
            lm35Widget.unit = unitaMisura;
        }

        // Replaces the JSON put by super with the updated voltage and unit.
        data.putExtra("widget_json", lm35Widget.toString());
        return data;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_lm35);
        //Inizializzazione dei componenti visivi
        voltageSpinner = findViewById(R.id.tensioneSpinner);
        // The item order defines tensioneIndex, so it must stay 5 V first and 3.3 V second.
        String[] values = new String[]{
                "5" + getString(R.string.volt),
                "3.3" + getString(R.string.volt)
        };
        DialogUtils.fillSpinner(voltageSpinner, values);
        temperatureUnitSpinner = findViewById(R.id.umisuraTemperaturaSpinner);
        String[] items = new String[]{"\u00b0C", "\u00b0F"};
        DialogUtils.fillSpinner(temperatureUnitSpinner, items);

        //Parsing del lm35Widget
        String jsonResult = getIntent().getStringExtra("widget_json");
        lm35Widget = null;
        try {
            lm35Widget = Lm35Widget.fromJson(this, new JSONObject(jsonResult));
        } catch (Exception exc) {
        }

        //Aggiornamento grafico dei dati dell'oggetto recuperato
        bindWidget(lm35Widget);

        // Without board data both spinners are disabled and no pin list is built.
        if (BaseWidget.arduinoData == null) {
            voltageSpinner.setEnabled(false);
            temperatureUnitSpinner.setEnabled(false);
        } else {
            //Inizializzazione del pinSpinner
            ArrayList<Integer> pinList = new ArrayList<>();
            HashSet<Integer> pinUsati = BaseWidget.analogPinSet;
            for (int pin = 0; pin < BaseWidget.arduinoData.analogPinCount; pin++) {
                // The own pin is kept even if used. For example, a count of 6 with used {0} and
                // own pin 0 gives 0 through 5.
                if (pin == lm35Widget.pin || !pinUsati.contains(pin)) {
                    pinList.add(pin);
                }
            }
            populatePinSpinner(pinList, lm35Widget.pin);

            // Both stored indexes double as spinner positions, so each must be 0 or 1.
            voltageSpinner.setSelection(lm35Widget.tensioneIndex);
            temperatureUnitSpinner.setSelection(lm35Widget.unit);
        }
    }
}
