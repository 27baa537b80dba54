package u2;

import android.view.View;

import it.lannono.adconsent.ui.FornitoriView;

/** The providers page's back image. */
public final class ItemActionListener implements View.OnClickListener {
    private final FornitoriView view;

    public ItemActionListener(FornitoriView view, int which) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.getBackListener().invoke();
    }
}
