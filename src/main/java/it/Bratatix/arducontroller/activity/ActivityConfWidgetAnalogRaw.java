/*
 * Configuration screen for a widget that reads an analog pin. The widget is rebuilt from the
 * widget_json extra and bound to the base form. When board data is known, the pin choices are
 * limited to analog pins that no other widget uses. The widget's own pin stays in the list so its
 * current value can still be selected.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;

import app.widget.AnalogRawWidget;
import app.widget.BaseWidget;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

public class ActivityConfWidgetAnalogRaw extends ActivityConfWidget {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_conf_widget_general);

        Intent intent = getIntent();
        String analogRawWidgetJson = intent.getStringExtra("widget_json");
        AnalogRawWidget analogRaw = (AnalogRawWidget) BaseWidget.createFromJsonString(new AnalogRawWidget(this), analogRawWidgetJson);
        bindWidget(analogRaw);
        // Without board data there is no pin count, so setPins is never called.
        if(BaseWidget.arduinoData == null) return;

        ArrayList<Integer> analogPins = new ArrayList<>();
        HashSet<Integer> usedPins = BaseWidget.analogPinSet;
        for(int i=0; i<BaseWidget.arduinoData.analogPinCount; i++) {
            // Analog pins are filtered only by use, not by the reserved-pin set used for digital
            // widgets.
            if(i == analogRaw.pin || !usedPins.contains(i))
                analogPins.add(i);
        }

        setPins(analogPins, analogRaw.pin);
    }
}
