/*
 * Holds the four views of the trial button layout as final fields, set once by the constructor in
 * the given order.
 */
package it.lannono.butils.ui;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of layout view_trial_button that TrialButtonView drives. */
public final class TrialButtonBinding {

    public final TextView buttonTextview;
    public final TextView descrizioneTrialButtonTextview;
    public final LinearLayout loadingLayout;
    public final FrameLayout trialButtonLayout;

    /**
     * Both TextView parameters have the same type, so swapping them at a call site compiles and
     * puts each text in the other view.
     */
    public TrialButtonBinding(TextView buttonTextview, TextView descrizioneTrialButtonTextview,
                              LinearLayout loadingLayout, FrameLayout trialButtonLayout) {
        this.buttonTextview = buttonTextview;
        this.descrizioneTrialButtonTextview = descrizioneTrialButtonTextview;
        this.loadingLayout = loadingLayout;
        this.trialButtonLayout = trialButtonLayout;
    }
}
