/*
 * Widget that shows one raw reading for a single pin in a ValueView. It is class id 13 with pin
 * type 2, so BaseWidget.setPin tracks its pin in analogPinSet and release removes it. getValueText
 * builds the command string that WidgetList gathers for reads, and incoming values pass through
 * setValue's range check.
 */
package app.widget;

import android.content.Context;
import android.view.View;

import it.Bratatix.arducontroller.ValueView;
import it.Bratatix.arducontroller.activity.ActivityConfWidgetAnalogRaw;
import it.lannono.arducontroller.huawei.R;

import app.device.Command;

public class AnalogRawWidget extends BaseWidget {
    public final ValueView valueView;

    public AnalogRawWidget(Context context) {
        super(context, 2);
        View widgetView = layoutInflater.inflate(R.layout.widget_analog_raw_input, null);
        setupView(widgetView);
        setPin(-1);
        this.valueView = (ValueView) widgetView.findViewById(R.id.rawView);
        this.valueView.setTitle(R.string.dati_raw);
    }

    @Override
    public int getClassId() {
        return 13;
    }

    @Override
    public String getValueText() {
        return Command.create(3, this.pin, 0.0f).toString();
    }

    @Override
    public int getIconResId() {
        return R.drawable.widget_icon_input_an;
    }

    @Override
    public int getTitleResId() {
        return R.string.widget_analog_raw;
    }

    @Override
    public final void release() {
        analogPinSet.remove(this.pin);
    }

    @Override
    public void openConfig() {
        openConfigActivity(ActivityConfWidgetAnalogRaw.class);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.valueView.setEnabled(enabled);
    }

    @Override
    public void setValue(float value) {
        boolean aboveMin = value >= 0.0f;
        boolean belowMax = value <= 1023.0f;
        if (aboveMin && belowMax) {
            this.value = value;
            valueView.setValue(String.valueOf((int) value));
            return;
        }
        valueView.setValue(String.valueOf(Float.NaN));
    }
}
