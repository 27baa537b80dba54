/*
 * Configures a digital-input widget. It parses the widget from "widget_json" and binds it. With
 * board data, it offers digital pins that are neither used nor reserved, plus the widget's own
 * pin.
 */
package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.os.Bundle;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.widget.DigitalInputWidget;
import app.widget.BaseWidget;

public class ActivityConfWidgetDigitalInput extends ActivityConfWidget {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_general);

        String widgetJSON = getIntent().getStringExtra("widget_json");
        DigitalInputWidget digitalInputWidget = (DigitalInputWidget) BaseWidget.createFromJsonString(
                new DigitalInputWidget(this),
                widgetJSON
        );
        bindWidget(digitalInputWidget);

        // Without board data the pin spinner is never filled, so pins stays null.
        if (BaseWidget.arduinoData == null) return;

        //Inizializzazione del pinSpinner
        ArrayList<Integer> pinList = new ArrayList<>();
        HashSet<Integer> pinUsati = BaseWidget.digitalPinSet;
        for (int pin = 0; pin < BaseWidget.arduinoData.digitalPinCount; pin++) {
            // Unlike the sensor screens, the built-in LED pin may be offered, and its label gets
            // the LED_BUILTIN mark. For example, a count of 4 with reserved {0, 1} and nothing
            // used gives 2, 3.
            if (pin == digitalInputWidget.pin || (!pinUsati.contains(pin)
                    && !BaseWidget.arduinoData.reservedPins.contains(pin))) {
                pinList.add(pin);
            }
        }
        populatePinSpinner(pinList, digitalInputWidget.pin);
    }
}
