/*
 * Forwards clicks on the consent welcome page's buttons to the listener that MainView returns,
 * choosing the call by the fixed which value.
 */
package it.lannono.adconsent.ui;

import android.view.View;

/** The welcome page's buttons: 0 consents, 1 opens the options. */
public final class ButtonClickListener implements View.OnClickListener {
    private final MainView view;
    private final int which;

    public ButtonClickListener(MainView view, int which) {
        this.view = view;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        // Any value other than 0 means manage options.
        if (which == 0) view.getListener().onConsent();
        else view.getListener().onManageOptions();
    }
}
