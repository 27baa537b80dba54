package it.lannono.firebaseutils;

import java.util.TimerTask;

import it.lannono.arducontroller.huawei.R;

/**
 * One tick of the house-ad countdown, run every second: shows the seconds left on the close
 * button, and enables it at 0.
 */
public final class CounterTask extends TimerTask {

    private final ActivityInternalInterstitial activity;

    public CounterTask(ActivityInternalInterstitial activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The timer thread may not touch views.
        activity.runOnUiThread(() -> {
            if (activity.counter > 0) {
                activity.closeButton.setText(String.valueOf(activity.counter--));
            } else if (!activity.closeButton.isEnabled()) {
                activity.closeButton.setText(R.string.chiudi);
                activity.closeButton.setEnabled(true);
            }
        });
    }
}
