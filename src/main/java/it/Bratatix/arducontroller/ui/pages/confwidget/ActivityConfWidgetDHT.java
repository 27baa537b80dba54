/*
 * Configures a DHT-family sensor widget. onCreate fills the model spinner (DHT11, DHT22, AM2301)
 * and the °C/°F unit spinner, parses the widget from "widget_json" and binds it. With board data
 * it offers free digital pins and selects the stored model and unit. createResultIntent maps the
 * spinner positions back to a model code and unit and rewrites the JSON.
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

import app.widget.DhtWidget;
import app.widget.BaseWidget;

public class ActivityConfWidgetDHT extends ActivityConfWidget {
    public DhtWidget dhtWidget;
    public Spinner dhtSpinner, temperatureUnitSpinner;

    @Override
    public final Intent createResultIntent() {
        Intent data = super.createResultIntent();
        // Without board data the form was left unfilled, so the widget goes back as bound.
        if (BaseWidget.arduinoData == null) return data;

        //Gestione del modello DHT
        switch (dhtSpinner.getSelectedItemPosition()) {
            // Positions map to codes 0 to 11, 1 to 22 and 2 to 21, the inverse of the switch in
            // onCreate. Any other position throws.
            case 0:
                //DHT11
                dhtWidget.setDhtType(11);
                break;
            case 1:
                //DHT22
                dhtWidget.setDhtType(22);
                break;
            case 2:
                //AM2301
                dhtWidget.setDhtType(21);
                break;
            default:
                throw new IllegalArgumentException("Posizione dello spinner tipo DHT non gestita: " +
                        dhtSpinner.getSelectedItemPosition());
        }

        // Position 0 is °C and 1 is °F, stored directly as unit. Any other position, such as -1
        // with nothing selected, keeps the previous unit.
        int unitaMisura =
                temperatureUnitSpinner.getSelectedItemPosition();
        if (unitaMisura == 0 || unitaMisura == 1) {
            dhtWidget.unit = unitaMisura;
        }

        // Replaces the JSON put by super with the updated model and unit.
        data.putExtra("widget_json", dhtWidget.toString());
        return data;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_dht);
        //Inizializzazione dei componenti visivi
        dhtSpinner = findViewById(R.id.dhtSpinner);
        // The item order must match both switches on the model code.
        DialogUtils.fillSpinner(dhtSpinner, "DHT11", "DHT22", "AM2301");
        temperatureUnitSpinner = findViewById(R.id.umisuraTemperaturaSpinner);
        String[] items = new String[]{"\u00b0C", "\u00b0F"};
        DialogUtils.fillSpinner(temperatureUnitSpinner, items);

        //Parsing del dhtWidget
        String jsonResult = getIntent().getStringExtra("widget_json");
        dhtWidget = null;
        try {
            dhtWidget = DhtWidget.fromJson(this, new JSONObject(jsonResult));
        } catch (Exception exc) {
        }

        //Aggiornamento grafico dei dati dell'oggetto recuperato
        bindWidget(dhtWidget);

        // Without board data the model and unit spinners are disabled and no pin list is built.
        if (BaseWidget.arduinoData == null) {
            dhtSpinner.setEnabled(false);
            temperatureUnitSpinner.setEnabled(false);
        } else {
            //Inizializzazione del pinSpinner
            ArrayList<Integer> pinList = new ArrayList<>();
            HashSet<Integer> pinUsati = BaseWidget.digitalPinSet;
            for (int pin = 0; pin < BaseWidget.arduinoData.digitalPinCount; pin++) {
                // Free pins exclude used, reserved and built-in LED pins, but the own pin is
                // always kept. For example, a count of 8 with reserved {0, 1}, LED 13, used {5}
                // and own pin 5 gives 2, 3, 4, 5, 6, 7.
                if (pin == dhtWidget.pin || (!pinUsati.contains(pin)
                        && !BaseWidget.arduinoData.reservedPins.contains(pin)
                        && pin != BaseWidget.arduinoData.ledPin)) {
                    pinList.add(pin);
                }
            }
            populatePinSpinner(pinList, dhtWidget.pin);

            // Turns the stored code back into a spinner position; an unknown code throws.
            switch (dhtWidget.dhtType) {
                case 11:
                    dhtSpinner.setSelection(0);
                    break;
                case 22:
                    dhtSpinner.setSelection(1);
                    break;
                case 21:
                    dhtSpinner.setSelection(2);
                    break;
                default:
                    throw new IllegalArgumentException("Tipo DHT non gestito dallo spinner: " +
                            dhtWidget.dhtType);
            }

            // The unit doubles as the spinner position, so it must be 0 or 1.
            temperatureUnitSpinner.setSelection(dhtWidget.unit);
        }
    }
}
