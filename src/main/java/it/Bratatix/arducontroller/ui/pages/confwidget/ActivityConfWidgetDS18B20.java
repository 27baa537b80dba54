/*
 * Configures a DS18B20 temperature widget with a °C/°F unit choice. onCreate fills the unit
 * spinner, parses the widget from "widget_json" with BaseWidget.fillFromJson, reads the unit and
 * binds the widget. With board data it offers free digital pins. createResultIntent stores the
 * chosen unit and rewrites the JSON.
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

import app.widget.Ds18b20Widget;
import app.widget.BaseWidget;

public class ActivityConfWidgetDS18B20 extends ActivityConfWidget {
    public Ds18b20Widget ds18b20Widget;
    public Spinner temperatureUnitSpinner;

    @Override
    public final Intent createResultIntent() {
        Intent data = super.createResultIntent();
        // Without board data the form was left unfilled, so the widget goes back as bound.
        if (BaseWidget.arduinoData == null) return data;

        // Position 0 is °C and 1 is °F. Any other position keeps the previous unit.
        int unitaMisura = temperatureUnitSpinner.getSelectedItemPosition();
        if (unitaMisura == 0 || unitaMisura == 1) {
            ds18b20Widget.unit = unitaMisura;
        }

        // Replaces the JSON put by super with the updated unit.
        data.putExtra("widget_json", ds18b20Widget.toString());
        return data;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_ds18b20);

        //Inizializzazione dei componenti visivi
        temperatureUnitSpinner = findViewById(R.id.umisuraTemperaturaSpinner);
        String[] items = new String[]{"\u00b0C", "\u00b0F"};
        DialogUtils.fillSpinner(temperatureUnitSpinner, items);

        //Parsing del ds18b20Widget
        String jsonResult = getIntent().getStringExtra("widget_json");
        ds18b20Widget = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // Fills a fresh widget from the parsed object, with null as the third argument, and
            // casts the result back.
            Ds18b20Widget parsedWidget = (Ds18b20Widget) BaseWidget.fillFromJson(
                    new Ds18b20Widget(this),
                    jsonObject,
                    null
            );
            ds18b20Widget = parsedWidget;
            try {
                // A missing umisura, or a unit other than 0 or 1, keeps the parsed value.
                int unitaMisura = jsonObject.getInt("umisura");
                if (unitaMisura == 0 || unitaMisura == 1) {
                    parsedWidget.unit = unitaMisura;
                }
            } catch (Exception exc) {
                // A failure reading the unit is printed here, and the inner try keeps the widget
                // already parsed.
                exc.printStackTrace();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        //Aggiornamento grafico dei dati dell'oggetto recuperato
        bindWidget(ds18b20Widget);

        if (BaseWidget.arduinoData == null) {
            temperatureUnitSpinner.setEnabled(false);
        } else {
            //Inizializzazione del pinSpinner
            ArrayList<Integer> pinList = new ArrayList<>();
            HashSet<Integer> pinUsati = BaseWidget.digitalPinSet;
            for (int pin = 0; pin < BaseWidget.arduinoData.digitalPinCount; pin++) {
                // Same filter as for other digital sensors: the own pin, or a pin that is not
                // used, not reserved and not the built-in LED pin.
                if (pin == ds18b20Widget.pin
                        || (!pinUsati.contains(pin)
                        && !BaseWidget.arduinoData.reservedPins.contains(pin)
                        && pin != BaseWidget.arduinoData.ledPin)) {
                    pinList.add(pin);
                }
            }
            populatePinSpinner(pinList, ds18b20Widget.pin);

            // The unit is used as the spinner position, so it must be 0 or 1.
            temperatureUnitSpinner.setSelection(ds18b20Widget.unit);
        }
    }
}
