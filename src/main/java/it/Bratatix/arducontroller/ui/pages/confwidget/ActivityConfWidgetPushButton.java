/*
 * Configures a push-button widget. It parses the widget from "widget_json" and binds it. With
 * board data, it offers digital pins that are neither used nor reserved, plus the widget's own
 * pin.
 */
package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.os.Bundle;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.widget.PushButtonWidget;
import app.widget.BaseWidget;

public class ActivityConfWidgetPushButton extends ActivityConfWidget {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_general);

        String widgetJSON = getIntent().getStringExtra("widget_json");
        PushButtonWidget pushButtonWidget = (PushButtonWidget) BaseWidget.createFromJsonString(
                new PushButtonWidget(this),
                widgetJSON
        );
        bindWidget(pushButtonWidget);
        // Without board data the pin spinner is never filled, so pins stays null.
        if (BaseWidget.arduinoData == null) return;

        //Inizializzazione del pinSpinner
        ArrayList<Integer> pinList = new ArrayList<>();
        HashSet<Integer> pinUsati = BaseWidget.digitalPinSet;
        for (int pin = 0; pin < BaseWidget.arduinoData.digitalPinCount; pin++) {
            // The built-in LED pin is not excluded here. For example, a count of 5 with reserved
            // {0, 1}, used {3} and own pin -1 gives 2, 4.
            if (pin == pushButtonWidget.pin || (!pinUsati.contains(pin)
                    && !BaseWidget.arduinoData.reservedPins.contains(pin))) {
                pinList.add(pin);
            }
        }
        populatePinSpinner(pinList, pushButtonWidget.pin);
    }
}
