/*
 * A click on the providers page's back image runs the back callback that FornitoriView returns,
 * with no arguments.
 */
package it.lannono.adconsent.ui;

import android.view.View;

/** The providers page's back image. */
public final class FornitoriClickListener implements View.OnClickListener {
    private final FornitoriView view;

    public FornitoriClickListener(FornitoriView view, int which) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.getBackListener().invoke();
    }
}
