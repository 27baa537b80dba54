/*
 * Shows one temperature reading from a DS18B20 sensor in Celsius or Fahrenheit. getValueText
 * supplies the read request and setValue formats the reply. toJson adds the unit under umisura to
 * the base class JSON and returns null if that put fails.
 */
package app.widget;

import android.content.Context;
import android.view.View;

import app.device.Command;
import util.FormatUtils;
import it.Bratatix.arducontroller.ValueView;
import it.Bratatix.arducontroller.activity.ActivityConfWidgetDS18B20;
import it.lannono.arducontroller.huawei.R;

import org.json.JSONObject;

public final class Ds18b20Widget extends BaseWidget {

	public final ValueView temperatureView;

	/**
	 * 0 is Celsius and 1 is Fahrenheit; setValue leaves the view unchanged for any other value.
	 */
	public int unit = 0;

	public Ds18b20Widget(Context context) {
		super(context, 1);

		View view = layoutInflater.inflate(R.layout.widget_ds18b20, null);
		setupView(view);
		setPin(-1);

		temperatureView = (ValueView) view.findViewById(R.id.viewTemperatura);
		temperatureView.setTitle(R.string.temperatura);
	}

	@Override
	public void release() {
    	digitalPinSet.remove(pin);
	}

	@Override
	public int getClassId() {
		return 16;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("umisura", unit);
		} catch (Exception e) { json = null; }
		return json;
	}

	@Override
	public String getValueText() {
		// Command code 10 with the pin and a zero argument.
		Command command = Command.create(10,
				pin, 0);
		return command.toString();
	}

	@Override
	public int getIconResId() {
		return R.drawable.widget_icon_ds18b20;
	}

	@Override
	public int getTitleResId() {
		return R.string.widget_ds18b20;
	}

	@Override
	public void openConfig() {
		openConfigActivity(ActivityConfWidgetDS18B20.class);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		temperatureView.setEnabled(enabled);
	}

	@Override
	public void setValue(float value) {
		// Float.compare tells -0f apart from 0f, so only negative zero shows the text NaN; a
		// reading of 0 still shows 0 °C. The value is stored in every case.
		if (Float.compare(value, -0f) == 0) {
			temperatureView.setValue(String.valueOf(Float.NaN));
		} else {
			// Fahrenheit is value * 1.8 + 32, so 20 gives 68.
			if (unit == 0)
				temperatureView.setValue(String.format("%s %s",
						FormatUtils.format(1, 1, value), "°C"));
			else if (unit == 1)
				temperatureView.setValue(String.format("%s %s", FormatUtils.format(1, 1,
						value * 1.8 + 32), "°F"));
		}

		this.value = value;
	}

}
