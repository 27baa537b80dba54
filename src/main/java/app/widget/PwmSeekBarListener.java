/*
 * Connects a PwmWidget's seek bar to the device. Dragging updates the widget's label and stored
 * value locally, and releasing the bar sends the final value once.
 */
package app.widget;

import android.widget.SeekBar;

import app.device.Command;
import it.lannono.arducontroller.huawei.R;

public final class PwmSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	public final PwmWidget widget;

	public PwmSeekBarListener(PwmWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// setProgress calls made from code, such as those in PwmWidget.setValue, report fromUser
		// false, so this does not loop.
		if (fromUser) {
			widget.setValue(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Sends command code 4 with the pin and the last stored value.
		Command command = Command
				.create(4, widget.pin,
						widget.value);
		widget.callback.sendCommand(command.toString(),
				widget.context.getString(R.string.invio_comando));
	}

}
