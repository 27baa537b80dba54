/*
 * Shows and sets a PWM output level from 0 to 255 with a seek bar and a text label.
 * PwmSeekBarListener feeds drag positions into setValue and sends the value when the bar is
 * released. getValueText supplies the read request for the current level.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.device.Command;
import it.Bratatix.arducontroller.activity.ActivityConfWidgetPwm;
import it.lannono.arducontroller.huawei.R;

public final class PwmWidget extends BaseWidget {

	public final SeekBar seekBar;
	public final TextView valueText;

	public PwmWidget(Context context) {
		super(context, 1);

		View view = layoutInflater.inflate(R.layout.widget_pwm, null);
		setupView(view);
		setPin(-1);

		callback = null;

		seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		valueText = (TextView) view.findViewById(R.id.valueTextView);
		seekBar.setOnSeekBarChangeListener(new PwmSeekBarListener(this));
	}

	@Override
	public void release() {
		digitalPinSet.remove(pin);
	}

	@Override
	public int getClassId() {
		return 11;
	}

	@Override
	public String getValueText() {
		// Command code 6 with the pin and a zero argument.
		Command command = Command.create(6, pin, 0);
		return command.toString();
	}

	@Override
	public int getIconResId() {
		return R.drawable.widget_icon_pwm;
	}

	@Override
	public int getTitleResId() {
		return R.string.widget_pwm;
	}

	@Override
	public void openConfig() {
		openConfigActivity(ActivityConfWidgetPwm.class);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		seekBar.setEnabled(enabled);
		valueText.setEnabled(enabled);
	}

	@Override
	public void setValue(float x) {
		// An in-range value such as 127.9 is stored as is, but the int cast shows it and sets the
		// bar as 127. Out of range, the label shows only the valore text, the bar goes to 0, and
		// the stored value is kept.
		if (x >= 0 && x <= 255) {

			value = x;

			valueText.setText(String.format("%s %s",
					context.getString(R.string.valore), String.valueOf((int) x)));

			seekBar.setProgress((int) x);
		} else {
			valueText.setText(R.string.valore);
			seekBar.setProgress(0);
		}
	}

}
