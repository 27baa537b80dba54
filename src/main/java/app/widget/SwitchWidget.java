/*
 * A digital output shown as a LOW or HIGH button. Tapping sends the toggled level through
 * SwitchClickListener, and setValue redraws the button from the level read back. It uses the same
 * layout as DigitalInputWidget but keeps the button clickable.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.device.Command;
import it.Bratatix.arducontroller.activity.ActivityConfWidgetSwitch;
import it.lannono.arducontroller.huawei.R;

public final class SwitchWidget extends BaseWidget {

	public final Button stateButton;

	public SwitchWidget(Context context) {
		super(context, 1);

		View view = layoutInflater.inflate(R.layout.widget_switch, null);
		setupView(view);
		setPin(-1);

		// Taps are ignored by SwitchClickListener until a callback is assigned.
		callback = null;

		stateButton = (Button) view.findViewById(R.id.toggleButton);
		stateButton.setOnClickListener(new SwitchClickListener(this));
	}

	@Override
	public void release() {
		digitalPinSet.remove(pin);
	}

	@Override
	public int getClassId() {
		return 10;
	}

	@Override
	public String getValueText() {
		// Command code 5 with the pin and a zero argument.
		Command command = Command.create(5, pin, 0);
		return command.toString();
	}

	@Override
	public int getIconResId() {
		return R.drawable.widget_icon_switch;
	}

	@Override
	public int getTitleResId() {
		return R.string.widget_switch;
	}

	@Override
	public void openConfig() {
		openConfigActivity(ActivityConfWidgetSwitch.class);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		stateButton.setEnabled(enabled);
	}

	@Override
	public void setValue(float value) {
		// Values other than 0 and 1 are ignored, which keeps the previous state and the previous
		// button look.
		if (value == 0 || value == 1) {
			this.value = value;

			if (value == 0) {
				stateButton.setBackgroundResource(R.drawable.toggle_button_off);
				stateButton.setText("LOW");
			} else {
				stateButton.setBackgroundResource(R.drawable.toggle_button_on);
				stateButton.setText("HIGH");
			}
		}
	}

}
