/*
 * Displays temperature and humidity for a DHT sensor on one pin, using two ValueView rows from the
 * widget_dht layout. getValueText builds the request for a reading. setValue formats the
 * temperature in the chosen unit, and setValueQuiet formats the humidity without changing the
 * stored value. fromJson and toJson add dhtType and unit, under the keys tipo_dht and umisura, to
 * what the base class stores.
 */
package app.widget;

import android.content.Context;
import android.view.View;

import app.device.Command;
import util.FormatUtils;
import it.Bratatix.arducontroller.ValueView;
import it.Bratatix.arducontroller.activity.ActivityConfWidgetDHT;
import it.lannono.arducontroller.huawei.R;

import org.json.JSONObject;

public final class DhtWidget extends BaseWidget {

	public final ValueView temperatureView;
	public final ValueView humidityView;

	/**
	 * Sensor model; setDhtType keeps it at 11, 21 or 22.
	 */
	public int dhtType = 11;
	/**
	 * 0 shows Celsius and 1 shows Fahrenheit; any other value leaves the temperature view
	 * untouched.
	 */
	public int unit = 0;

	public DhtWidget(Context context) {
		super(context, 1);

		View view = layoutInflater.inflate(R.layout.widget_dht, null);
		setupView(view);
		setPin(-1);

		temperatureView = (ValueView) view.findViewById(R.id.viewTemperatura);
		temperatureView.setTitle(R.string.temperatura);
		humidityView = (ValueView) view.findViewById(R.id.viewUmidita);
		humidityView.setTitle(R.string.umidita);
	}

	@Override
	public void release() {
		digitalPinSet.remove(pin);
	}

	@Override
	public int getClassId() {
		return 15;
	}

	/**
	 * Returns null if either key is missing or is not an int. An unsupported type or unit is
	 * ignored and the default is kept.
	 */
	public static DhtWidget fromJson(Context context, JSONObject json) {
		DhtWidget widget = (DhtWidget) fillFromJson(new DhtWidget(context),
				json, null);

		try {
			widget.setDhtType(json.getInt("tipo_dht"));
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
			json.put("tipo_dht", dhtType);
			json.put("umisura", unit);
		} catch (Exception e) {
			json = null;
		}
		return json;
	}

	@Override
	public String getValueText() {
		// Two commands, codes 8 and 9, each carry the pin and dhtType and are joined into one
		// string.
		Command temperatureCommand = Command.create(8,
				pin, dhtType);
		Command humidityCommand = Command.create(9,
				pin, dhtType);
		return temperatureCommand.toString() + humidityCommand.toString();
	}

	@Override
	public int getIconResId() {
		return R.drawable.widget_icon_dht;
	}

	@Override
	public int getTitleResId() {
		return R.string.widget_dht;
	}

	@Override
	public void openConfig() {
		openConfigActivity(ActivityConfWidgetDHT.class);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		temperatureView.setEnabled(enabled);
		humidityView.setEnabled(enabled);
	}

	@Override
	public void setValue(float value) {
		// Fahrenheit is value * 1.8 + 32, so 25 becomes 77. The raw value is stored even when unit
		// matches neither branch.
		if (unit == 0)
			temperatureView.setValue(String.format("%s %s", FormatUtils.format(getTypeIndex(),
					getTypeIndex(), value), "°C"));
		else if (unit == 1)
			temperatureView.setValue(String.format("%s %s", FormatUtils.format(getTypeIndex(),
					getTypeIndex(), value * 1.8 + 32), "°F"));
		this.value = value;
	}

	@Override
	public void setValueQuiet(float value) {
		String text = String.format("%s %s",
				FormatUtils.format(getTypeIndex(), getTypeIndex(), value), "%");
		humidityView.setValue(text);
	}

	public int getTypeIndex() {
		// DHT11 gives index 0, and 21 or 22 give 1; the same index is passed as both of the first
		// two format arguments.
		return dhtType == 11 ? 0 : 1;
	}

	public void setDhtType(int dhtType) {
		if (dhtType == 11 || dhtType == 22 || dhtType == 21)
			this.dhtType = dhtType;
	}

}
