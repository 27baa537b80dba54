/*
 * Shows the level of a digital input pin as a LOW or HIGH button that the user cannot press.
 * getValueText supplies the read request, and setValue applies the reply, accepting only 0 and 1.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.device.Command;
import it.Bratatix.arducontroller.activity.ActivityConfWidgetDigitalInput;
import it.lannono.arducontroller.huawei.R;

public final class DigitalInputWidget extends BaseWidget {

	public final Button toggleButton;

	public DigitalInputWidget(Context context) {
		super(context, 1);

		View view = layoutInflater.inflate(R.layout.widget_switch, null);
		setupView(view);
		setPin(-1);

		toggleButton = (Button) view.findViewById(R.id.toggleButton);
		// The button is for display only and gets no click listener, unlike SwitchWidget, which
		// inflates the same layout.
		toggleButton.setClickable(false);
	}

	@Override
	public void release() {
		digitalPinSet.remove(pin);
	}

	@Override
	public int getClassId() {
		return 12;
	}

	@Override
	public String getValueText() {
		// Command code 2 with the pin and a zero argument.
		Command command = Command
				.create(2, pin, 0);
		return command.toString();
	}

	@Override
	public int getIconResId() {
		return R.drawable.widget_icon_input;
	}

	@Override
	public int getTitleResId() {
		return R.string.widget_stato_pin;
	}

	@Override
	public void openConfig() {
		openConfigActivity(ActivityConfWidgetDigitalInput.class);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		toggleButton.setEnabled(enabled);
	}

	@Override
	public void setValue(float value) {
		// Any other reading is ignored, which keeps the previous value and the previous button
		// look.
		if (value == 0 || value == 1) {
			this.value = value;

			if (value == 0) {
				toggleButton.setBackgroundResource(R.drawable.toggle_button_off);
				toggleButton.setText("LOW");
			} else {
				toggleButton.setBackgroundResource(R.drawable.toggle_button_on);
				toggleButton.setText("HIGH");
			}
		}
	}

}
