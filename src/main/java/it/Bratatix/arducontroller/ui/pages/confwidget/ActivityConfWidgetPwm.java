/*
 * Configures a PWM widget. It parses the widget from "widget_json" and binds it. With board data,
 * it offers only the digital pins that support PWM and are neither used nor reserved, plus the
 * widget's own pin.
 */
package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.os.Bundle;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.widget.PwmWidget;
import app.widget.BaseWidget;

public class ActivityConfWidgetPwm extends ActivityConfWidget {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_general);

        String widgetJSON = getIntent().getStringExtra("widget_json");
        PwmWidget pwmWidget = (PwmWidget) BaseWidget.createFromJsonString(
                new PwmWidget(this),
                widgetJSON
        );
        bindWidget(pwmWidget);
        // Without board data the pin spinner is never filled, so pins stays null.
        if (BaseWidget.arduinoData == null) return;

        //Inizializzazione del pinSpinner
        ArrayList<Integer> pinList = new ArrayList<>();
        HashSet<Integer> pinUsati = BaseWidget.digitalPinSet;
        for (int pin = 0; pin < BaseWidget.arduinoData.digitalPinCount; pin++) {
            // A pin must also be in pwmPins. For example, PWM pins {3, 5, 6}, reserved {0, 1} and
            // used {5} give 3 and 6, plus the own pin.
            if (pin == pwmWidget.pin || (!pinUsati.contains(pin)
                    && !BaseWidget.arduinoData.reservedPins.contains(pin)
                    && BaseWidget.arduinoData.pwmPins.contains(pin))) {
                pinList.add(pin);
            }
        }
        populatePinSpinner(pinList, pwmWidget.pin);
    }
}
