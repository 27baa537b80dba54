/*
 * A one-pin button widget that only sends. PushButtonClickListener issues the command on each tap,
 * and nothing is read back or displayed.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import it.Bratatix.arducontroller.activity.ActivityConfWidgetPushButton;
import it.lannono.arducontroller.huawei.R;

public final class PushButtonWidget extends BaseWidget {

	public final ImageButton pushButton;

	public PushButtonWidget(Context context) {
		super(context, 1);

		View view = layoutInflater.inflate(R.layout.widget_push_button, null);
		setupView(view);
		setPin(-1);

		// Cleared before the listener is attached; PushButtonClickListener skips taps while it is
		// null.
		callback = null;

		pushButton = (ImageButton) view.findViewById(R.id.pushButton);
		pushButton.setOnClickListener(new PushButtonClickListener(this));
	}

	@Override
	public void release() {
		digitalPinSet.remove(pin);
	}

	@Override
	public int getClassId() {
		return 14;
	}

	@Override
	public String getValueText() {
		// No read request is built, because the widget shows no value.
		return null;
	}

	@Override
	public int getIconResId() {
		return R.drawable.widget_icon_push_button;
	}

	@Override
	public int getTitleResId() {
		return R.string.widget_button;
	}

	@Override
	public void openConfig() {
		openConfigActivity(ActivityConfWidgetPushButton.class);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		pushButton.setEnabled(enabled);
	}

}
