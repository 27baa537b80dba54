package it.lannono.adconsent.ui;

import android.view.View;
import android.widget.Switch;

/** The options page: 0 goes back, 1 accepts all, 2 confirms the switches (personalized ads if both of their switches are on). */
public final class OpzioniClickListener implements View.OnClickListener {
    private final OpzioniView view;
    private final int which;

    public OpzioniClickListener(OpzioniView view, int which) {
        this.view = view;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        if (which == 0) {
            view.getBackListener().invoke();
            return;
        }
        if (which == 1) for (Switch s : view.binding.switches) s.setChecked(true);
        view.getChoiceListener().invoke(view.binding.profiloAnnunciPersonalizzatiSwitch.isChecked()
                && view.binding.selezionareAnnunciPersonalizzatiSwitch.isChecked());
    }
}
