/*
 * Configuration screen for a PWM output widget. The widget is rebuilt from the widget_json extra
 * and bound to the base form. When board data is known, the pin choice is limited to free digital
 * pins that the board lists as PWM capable.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;

import app.widget.BaseWidget;
import app.widget.PwmWidget;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;

public class ActivityConfWidgetPwm extends ActivityConfWidget {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_conf_widget_general);

        Intent intent = getIntent();
        String pwmWidgetJson = intent.getStringExtra("widget_json");
        PwmWidget pwm = (PwmWidget) BaseWidget.createFromJsonString(new PwmWidget(this), pwmWidgetJson);
        bindWidget(pwm);
        // Without board data there is no pin count, so setPins is never called.
        if(BaseWidget.arduinoData == null) return;

        ArrayList<Integer> digitalPins = new ArrayList<>();
        HashSet<Integer> usedPins = BaseWidget.digitalPinSet;
        for(int i = 0; i<BaseWidget.arduinoData.digitalPinCount; i++) {
            // A pin must be free, not reserved and PWM capable, unless it is this widget's own.
            // For example, a free pin missing from pwmPins is skipped.
            if(i == pwm.pin || (
                    !usedPins.contains(i) &&
                    !BaseWidget.arduinoData.reservedPins.contains(i) &&
                    BaseWidget.arduinoData.pwmPins.contains(i))
            )   digitalPins.add(i);
        }

        setPins(digitalPins, pwm.pin);
    }
}
