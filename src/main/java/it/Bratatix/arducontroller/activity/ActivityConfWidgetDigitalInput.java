/*
 * Configuration screen for a digital input widget. The widget is rebuilt from the widget_json
 * extra and bound to the base form. When board data is known, the pin choice is limited to digital
 * pins that are neither reserved by the board nor used by another widget. The widget's own pin is
 * always kept so its current value remains selectable.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;

import app.widget.BaseWidget;
import app.widget.DigitalInputWidget;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

public class ActivityConfWidgetDigitalInput extends ActivityConfWidget {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_conf_widget_general);

        Intent intent = getIntent();
        String digitalInputWidgetJson = intent.getStringExtra("widget_json");
        DigitalInputWidget digitalInput = (DigitalInputWidget) BaseWidget.createFromJsonString(new DigitalInputWidget(this), digitalInputWidgetJson);
        bindWidget(digitalInput);
        // Without board data there is no pin count, so setPins is never called.
        if(BaseWidget.arduinoData == null) return;

        ArrayList<Integer> digitalPins = new ArrayList<>();
        HashSet<Integer> usedPins = BaseWidget.digitalPinSet;
        for(int i = 0; i<BaseWidget.arduinoData.digitalPinCount; i++) {
            // For example, if pins 2 and 3 are taken and this widget holds 3, pin 2 is left out
            // and pin 3 is listed.
            if(i == digitalInput.pin || (
                    !usedPins.contains(i) &&
                    !BaseWidget.arduinoData.reservedPins.contains(i)))
                digitalPins.add(i);
        }

        setPins(digitalPins, digitalInput.pin);
    }
}
