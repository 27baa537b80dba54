/*
 * Toggles a SwitchWidget's output by sending command code 1 with the opposite of its stored value.
 */
package app.widget;

import android.view.View;

import app.device.Command;
import it.lannono.arducontroller.huawei.R;

public final class SwitchClickListener implements View.OnClickListener {

	public final SwitchWidget widget;

	public SwitchClickListener(SwitchWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View view) {
		if (widget.callback == null)
			return;

		// A stored 1 sends 0, and 0 or any other value sends 1. The click changes neither value
		// nor the button; setValue does that when a reading comes back.
		int newValue = widget.value == 1 ? 0 : 1;
		Command command = Command
				.create(1, widget.pin,
						newValue);
		widget.callback.sendCommand(command.toString(),
				widget.context.getString(R.string.invio_comando));
	}

}
