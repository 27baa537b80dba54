/*
 * Configures a raw analog-input widget. It parses the widget from the "widget_json" extra and
 * binds it. With board data, it offers the analog pins not in BaseWidget.analogPinSet plus the
 * widget's own pin.
 */
package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.os.Bundle;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.widget.AnalogRawWidget;
import app.widget.BaseWidget;

public class ActivityConfWidgetAnalogRaw extends ActivityConfWidget {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_general);

        String widgetJSON = getIntent().getStringExtra("widget_json");
        AnalogRawWidget analogRawWidget = (AnalogRawWidget) BaseWidget.createFromJsonString(
                new AnalogRawWidget(this),
                widgetJSON
        );
        bindWidget(analogRawWidget);

        // Without board data the pin spinner is never filled, so pins stays null.
        if (BaseWidget.arduinoData == null) return;

        //Inizializzazione del pinSpinner
        ArrayList<Integer> pinList = new ArrayList<>();
        HashSet<Integer> pinUsati = BaseWidget.analogPinSet;
        for (int pin = 0; pin < BaseWidget.arduinoData.analogPinCount; pin++) {
            // The widget's own pin is kept even though it is in the used set, so editing can keep
            // it. For example, a count of 6 with used pins {1, 2} and own pin 2 gives 0, 2, 3, 4,
            // 5.
            if (pin == analogRawWidget.pin || !pinUsati.contains(pin)) {
                pinList.add(pin);
            }
        }
        populatePinSpinner(pinList, analogRawWidget.pin);
    }
}
