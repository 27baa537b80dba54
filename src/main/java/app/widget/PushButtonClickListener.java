/*
 * Sends one command each time the push button is tapped: code 7 with the widget's pin and argument
 * 1, labelled with the invio_comando string.
 */
package app.widget;

import android.view.View;

import app.device.Command;
import it.lannono.arducontroller.huawei.R;

public final class PushButtonClickListener implements View.OnClickListener {

	public final PushButtonWidget widget;

	public PushButtonClickListener(PushButtonWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View view) {
		// The widget constructor sets callback to null, so taps do nothing until a callback is
		// assigned.
		if (widget.callback == null)
			return;
		Command command = Command.create(7,
				widget.pin, 1);
		widget.callback.sendCommand(command.toString(),
				widget.context.getString(R.string.invio_comando));
	}

}
