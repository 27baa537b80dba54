/*
 * Configuration screen for a DHT-family sensor widget. onCreate fills the sensor-type and
 * temperature-unit spinners, parses the widget_json extra and binds the widget to the base form.
 * When board data is known, it also offers the free digital pins and selects the stored type and
 * unit. buildResultIntent turns the spinner positions back into a type code and a unit, then
 * serialises the widget. Both methods depend on the spinner entries keeping the same order.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import app.widget.BaseWidget;
import app.widget.DhtWidget;

import utils.DialogUtils;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class ActivityConfWidgetDHT extends ActivityConfWidget {

    public DhtWidget config;
    public Spinner dhtTypeSpinner, temperatureUnitSpinner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_conf_widget_dht);

        dhtTypeSpinner = findViewById(R.id.dhtSpinner);
        // Entry order fixes the positions used by both switch statements: 0 DHT11, 1 DHT22, 2
        // AM2301.
        DialogUtils.fillSpinner(dhtTypeSpinner,
                "DHT11", "DHT22", "AM2301");
        // The unit index is used directly as a spinner position, so 0 is °C and 1 is °F.
        String[] units = {"°C", "°F"};
        temperatureUnitSpinner = findViewById(R.id.umisuraTemperaturaSpinner);
        DialogUtils.fillSpinner(temperatureUnitSpinner, units);

        Intent intent = getIntent();
        String dhtWidgetJson = intent.getStringExtra("widget_json");
        config = null;
        try {
            config = DhtWidget.fromJson(this, new JSONObject(dhtWidgetJson));
        } catch (Exception e){
            // config stays null
        }
        bindWidget(config);
        // Without board data the spinners are disabled and no pins are offered; buildResultIntent
        // then returns the widget unchanged.
        if(BaseWidget.arduinoData == null) {
            dhtTypeSpinner.setEnabled(false);
            temperatureUnitSpinner.setEnabled(false);
            return;
        }

        ArrayList<Integer> digitalPins = new ArrayList<>();
        HashSet<Integer> usedPins = BaseWidget.digitalPinSet;
        for(int i = 0; i< BaseWidget.arduinoData.digitalPinCount; i++) {
            // A pin is offered if it is this widget's own or if it is neither used by another
            // widget nor reserved by the board. For example, with pin 4 owned and pin 4 also
            // reserved, pin 4 is still listed.
            if(i == config.pin ||
                    (!usedPins.contains(i) &&
                    !BaseWidget.arduinoData.reservedPins.contains(i)))
                digitalPins.add(i);
        }

        setPins(digitalPins, config.pin);
        // sensor type codes: 11 = DHT11, 22 = DHT22, 21 = AM2301
        switch (config.dhtType) {
            case 11:
                dhtTypeSpinner.setSelection(0);
                break;
            case 22:
                dhtTypeSpinner.setSelection(1);
                break;
            case 21:
                dhtTypeSpinner.setSelection(2);
                break;
            default:
                // A type code other than the three listed stops setup with an exception instead of
                // showing a wrong sensor type.
                throw new IllegalArgumentException("Tipo DHT non gestito dallo spinner: " + config.dhtType);
        }
        temperatureUnitSpinner.setSelection(config.unit);
    }

    @Override
    public final Intent buildResultIntent() {
        Intent intent = super.buildResultIntent();
        // Without board data the form was left unfilled, so the widget goes back as bound.
        if (BaseWidget.arduinoData == null) return intent;
        // Reverse of the mapping in onCreate: position 1 stores 22 and position 2 stores 21.
        switch (dhtTypeSpinner.getSelectedItemPosition()) {
            case 0:
                config.setDhtType(11);
                break;
            case 1:
                config.setDhtType(22);
                break;
            case 2:
                config.setDhtType(21);
                break;
            default:
                throw new IllegalArgumentException("Posizione dello spinner tipo DHT non gestita: " + dhtTypeSpinner.getSelectedItemPosition());
        }
        int unitPosition = temperatureUnitSpinner.getSelectedItemPosition();
        // A position outside 0..1, such as Spinner.INVALID_POSITION (-1), leaves the stored unit
        // unchanged.
        if (unitPosition == 0 || unitPosition == 1) {
            config.unit = unitPosition;
        }
        intent.putExtra("widget_json", config.toString());
        return intent;
    }
}
