/*
 * Turns a raw analog reading from an LM35 sensor into a temperature, using the chosen supply
 * voltage and unit. It builds on AnalogRawWidget and reuses the DS18B20 layout. After drawing its
 * own view, setValue passes the raw reading up through super.setValue. fromJson and toJson add
 * indice_tensione and umisura to the base JSON.
 */
package app.widget;

import android.content.Context;
import android.view.View;

import app.device.Command;
import util.FormatUtils;
import it.Bratatix.arducontroller.ValueView;
import it.Bratatix.arducontroller.activity.ActivityConfWidgetLM35;
import it.lannono.arducontroller.huawei.R;

import org.json.JSONObject;

public final class Lm35Widget extends AnalogRawWidget {

	public final ValueView temperatureView;

	public int tensioneIndex = 0; // 0 = 5V, 1 = 3.3V
	/**
	 * 0 is Celsius and 1 is Fahrenheit; any other value leaves the view untouched.
	 */
	public int unit = 0;

	public Lm35Widget(Context context) {
		super(context);

		View view = layoutInflater.inflate(R.layout.widget_ds18b20, null);
		setupView(view);

		temperatureView = (ValueView) view.findViewById(R.id.viewTemperatura);
		temperatureView.setTitle(R.string.temperatura);
	}

	@Override
	public int getClassId() {
		return 17;
	}

	/**
	 * Returns null if either key is missing or is not an int; out-of-range values keep the
	 * defaults.
	 */
	public static Lm35Widget fromJson(Context context, JSONObject json) {
		Lm35Widget widget = (Lm35Widget) fillFromJson(new Lm35Widget(context),
				json, null);

		try {
			int newTensione = json.getInt("indice_tensione");
			if (newTensione == 0 || newTensione == 1)
				widget.tensioneIndex = newTensione;
			int newUnit = json.getInt("umisura");
			if (newUnit == 0 || newUnit == 1)
				widget.unit = newUnit;
		} catch (Exception e) {
			widget = null;
		}

		return widget;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("indice_tensione", tensioneIndex);
			json.put("umisura", unit);
		} catch (Exception e) {
			json = null;
		}
		return json;
	}

	@Override
	public String getValueText() {
		// Command code 3 with the pin and a zero argument.
		Command command = Command.create(3, pin, 0);
		return command.toString();
	}

	@Override
	public int getIconResId() {
		return R.drawable.widget_icon_ds18b20;
	}

	@Override
	public int getTitleResId() {
		return R.string.widget_lm35;
	}

	@Override
	public void openConfig() {
		openConfigActivity(ActivityConfWidgetLM35.class);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		temperatureView.setEnabled(enabled);
	}

	@Override
	public void setValue(float value) {
		double tensione = 0;

		// An index other than 0 or 1 leaves tensione at 0, so every reading becomes 0 degrees.
		switch (tensioneIndex) {
		case 0:
			tensione = 5.0;
			break;
		case 1:
			tensione = 3.3f;
			break;
		}

		// 10 mV per degree over a 10-bit analog reading
		double temperature = ((tensione * value * 100) / 1024);

		// This test also catches NaN. At 5 V, a reading of 100 gives 5*100*100/1024, about 48.8
		// °C. A reading of 205 gives about 100.1, which shows NaN.
		if (!(temperature < 100))
			temperatureView.setValue(String.valueOf(Float.NaN));
		else {
			if (unit == 0)
				temperatureView.setValue(String.format("%s %s", FormatUtils.format(1, 1,
						temperature), "°C"));
			else if (unit == 1)
				temperatureView.setValue(String.format("%s %s", FormatUtils.format(1, 1,
						temperature * 1.8 + 32), "°F"));
		}

		// The stored value is the raw reading, not the computed temperature.
		super.setValue(value);
	}

}
