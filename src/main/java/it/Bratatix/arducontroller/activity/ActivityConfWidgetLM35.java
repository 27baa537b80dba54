/*
 * Configuration screen for an LM35 temperature widget. onCreate fills the supply-voltage and unit
 * spinners, parses the widget_json extra and binds the widget. When board data is known, it offers
 * free analog pins and selects the stored voltage index and unit. buildResultIntent writes both
 * spinner positions back into the widget and serialises it.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import app.widget.BaseWidget;
import app.widget.Lm35Widget;

import utils.DialogUtils;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class ActivityConfWidgetLM35 extends ActivityConfWidget {

    public Spinner voltageSpinner, temperatureUnitSpinner;
    public Lm35Widget config;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_conf_widget_lm35);

        voltageSpinner = findViewById(R.id.tensioneSpinner);
        {
            // The volt suffix comes from a resource, so "5" becomes "5" followed by the localised
            // unit text.
            String volt = getString(R.string.volt);
            // Index 0 is 5 V and 1 is 3.3 V, stored as config.tensioneIndex. The order here must
            // match that mapping.
            String[] voltageStrings = {"5" + volt, "3.3" + volt};
            DialogUtils.fillSpinner(voltageSpinner, voltageStrings);
        }
        String[] units = {"°C", "°F"};
        temperatureUnitSpinner = findViewById(R.id.umisuraTemperaturaSpinner);
        DialogUtils.fillSpinner(temperatureUnitSpinner, units);

        Intent intent = getIntent();
        String lm35WidgetJson = intent.getStringExtra("widget_json");
        config = null;
        try {
            config = Lm35Widget.fromJson(this, new JSONObject(lm35WidgetJson));
        } catch (Exception e){
            // config stays null
        }
        bindWidget(config);
        // Without board data both spinners are disabled and no pins are offered; buildResultIntent
        // then returns early.
        if(BaseWidget.arduinoData == null) {
            voltageSpinner.setEnabled(false);
            temperatureUnitSpinner.setEnabled(false);
            return;
        }

        ArrayList<Integer> analogPins = new ArrayList<>();
        HashSet<Integer> usedPins = BaseWidget.analogPinSet;
        for(int i=0; i<BaseWidget.arduinoData.analogPinCount; i++) {
            // Analog pins are filtered only by use by other widgets; the board's reserved pins are
            // not checked here.
            if(i == config.pin || !usedPins.contains(i))
                analogPins.add(i);
        }

        setPins(analogPins, config.pin);
        // Both indexes are used directly as spinner positions, so they rely on the entry order
        // above.
        voltageSpinner.setSelection(config.tensioneIndex);
        temperatureUnitSpinner.setSelection(config.unit);
    }

    @Override
    public final Intent buildResultIntent() {
        Intent intent = super.buildResultIntent();
        // Without board data the form was left unfilled, so the widget goes back as bound.
        if (BaseWidget.arduinoData == null) return intent;
        int voltagePosition = voltageSpinner.getSelectedItemPosition();
        // Positions outside 0..1, such as Spinner.INVALID_POSITION (-1), keep the stored voltage;
        // the unit below follows the same rule.
        if (voltagePosition == 0 || voltagePosition == 1) {
            config.tensioneIndex = voltagePosition;
        }
        int unitPosition = temperatureUnitSpinner.getSelectedItemPosition();
        if (unitPosition == 0 || unitPosition == 1) {
            config.unit = unitPosition;
        }
        intent.putExtra("widget_json", config.toString());
        return intent;
    }
}
