/*
 * Configuration screen for a DS18B20 temperature widget. onCreate fills the unit spinner, reads
 * the base widget fields and the unit from the widget_json extra, and binds the widget. When board
 * data is known, it also offers free digital pins and selects the stored unit. buildResultIntent
 * writes the chosen unit back and serialises the widget.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import app.widget.BaseWidget;
import app.widget.Ds18b20Widget;

import utils.DialogUtils;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class ActivityConfWidgetDS18B20 extends ActivityConfWidget {

    public Spinner temperatureUnitSpinner;
    public Ds18b20Widget config;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_conf_widget_ds18b20);

        String[] units = {"°C", "°F"};
        temperatureUnitSpinner = findViewById(R.id.umisuraTemperaturaSpinner);
        DialogUtils.fillSpinner(temperatureUnitSpinner, units);

        Intent intent = getIntent();
        String ds18b20WidgetJson = intent.getStringExtra("widget_json");
        {
            // config is assigned once the base fields have been read. Unreadable JSON leaves it
            // null; a missing or non-integer unit keeps the widget's default unit.
            config = null;
            try {
                JSONObject widgetJson = new JSONObject(ds18b20WidgetJson);
                // Base fields are read first; the unit is parsed separately so a bad unit does not
                // discard them.
                Ds18b20Widget ds18b20Widget = (Ds18b20Widget) BaseWidget.fillFromJson(new Ds18b20Widget(this), widgetJson, null);
                config = ds18b20Widget;
                try {
                    // The unit is read from the umisura key; values other than 0 or 1 are ignored,
                    // so 2 keeps the default.
                    int unit = widgetJson.getInt("umisura");
                    if (unit == 0 || unit == 1) {
                        ds18b20Widget.unit = unit;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bindWidget(config);
        // Without board data the spinner is disabled and setPins is skipped; buildResultIntent
        // then returns early.
        if(BaseWidget.arduinoData == null) {
            temperatureUnitSpinner.setEnabled(false);
            return;
        }

        ArrayList<Integer> digitalPins = new ArrayList<>();
        HashSet<Integer> usedPins = BaseWidget.digitalPinSet;
        for(int i = 0; i<BaseWidget.arduinoData.digitalPinCount; i++) {
            // Keeps this widget's own pin, plus any pin that is neither used by another widget nor
            // reserved.
            if(i == config.pin || (
                    !usedPins.contains(i) &&
                    !BaseWidget.arduinoData.reservedPins.contains(i)))
                digitalPins.add(i);
        }

        setPins(digitalPins, config.pin);
        // The unit index is used directly as the spinner position: 0 is °C and 1 is °F.
        temperatureUnitSpinner.setSelection(config.unit);
    }

    @Override
    public final Intent buildResultIntent() {
        Intent intent = super.buildResultIntent();
        // Without board data the form was left unfilled, so the widget goes back as bound.
        if (BaseWidget.arduinoData == null) return intent;
        int unitPosition = temperatureUnitSpinner.getSelectedItemPosition();
        // A position outside 0..1, such as Spinner.INVALID_POSITION (-1), keeps the stored unit.
        if (unitPosition == 0 || unitPosition == 1) {
            config.unit = unitPosition;
        }
        intent.putExtra("widget_json", config.toString());
        return intent;
    }
}
