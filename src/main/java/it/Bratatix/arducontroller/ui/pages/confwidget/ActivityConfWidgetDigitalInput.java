package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.os.Bundle;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

import y2.DigitalInputWidget;
import y2.Widget;

/**
 * Digital input widget whose pin is chosen among the digital pins.
 */
public class ActivityConfWidgetDigitalInput extends ActivityConfWidget {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_conf_widget_general);

        String widgetJSON = getIntent().getStringExtra("widget_json");
        DigitalInputWidget digitalInputWidget = (DigitalInputWidget) Widget.parseWidget(
                new DigitalInputWidget(this, -1),
                widgetJSON
        );
        bindWidget(digitalInputWidget);

        // Without board data the pin list is not built and the widget keeps its pin.
        if (Widget.board == null) return;

        //Inizializzazione del pinSpinner
        ArrayList<Integer> pinList = new ArrayList<>();
        HashSet<Integer> pinUsati = Widget.pinDigitaliUsati;
        // The built-in LED pin is allowed here. Only pins used by other widgets and reserved pins
        // are excluded.
        for (int pin = 0; pin < Widget.board.digitalPinCount; pin++) {
            if (pin == digitalInputWidget.pin || (!pinUsati.contains(pin)
                    && !Widget.board.reservedPins.contains(pin))) {
                pinList.add(pin);
            }
        }
        populatePinSpinner(pinList, digitalInputWidget.pin);
    }
}
