/*
 * Holds the options page's views as final fields: two buttons, the back image and fourteen
 * switches. Two of those switches are also kept by name.
 */
package it.lannono.adconsent.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

/** Holder over ad_consent_dialog_opzioni: its buttons and its switches (_il: legitimate interest). */
public final class OpzioniBinding {
    public final Button accettaTuttoButton, confermaScelteButton;
    public final ImageView backImageview;
    /**
     * OpzioniClickListener's accept-all walks this array and checks every switch in it.
     */
    public final Switch[] switches;
    /**
     * Both switches are also in switches; the confirm step turns personalized ads on only when
     * both are checked.
     */
    public final Switch profiloAnnunciPersonalizzatiSwitch, selezionareAnnunciPersonalizzatiSwitch;

    /**
     * The parameters follow the alphabetical order of their names, not the array's order; swapping
     * two Switch arguments still compiles and binds the wrong views.
     */
    public OpzioniBinding(Button accettaTuttoButton, Switch annunciBasici, Switch annunciBasiciIl, ImageView backImageview,
            Button confermaScelteButton, Switch creareProfiloContenuto, Switch creareProfiloContenutoIl,
            Switch perfezionareProdotti, Switch perfezionareProdottiIl, Switch performanceAnnunci,
            Switch performanceAnnunciIl, Switch profiloAnnunciPersonalizzati, Switch ricercheMercato,
            Switch ricercheMercatoIl, Switch selezionareAnnunciPersonalizzati, Switch selezionareContenuti,
            Switch selezionareContenutiIl) {
        this.accettaTuttoButton = accettaTuttoButton;
        this.confermaScelteButton = confermaScelteButton;
        this.backImageview = backImageview;
        this.profiloAnnunciPersonalizzatiSwitch = profiloAnnunciPersonalizzati;
        this.selezionareAnnunciPersonalizzatiSwitch = selezionareAnnunciPersonalizzati;
        // Each of the fourteen switch parameters appears here exactly once.
        this.switches = new Switch[]{annunciBasici, annunciBasiciIl, creareProfiloContenuto, creareProfiloContenutoIl,
                perfezionareProdotti, perfezionareProdottiIl, performanceAnnunci, performanceAnnunciIl,
                profiloAnnunciPersonalizzati, ricercheMercato, ricercheMercatoIl, selezionareAnnunciPersonalizzati,
                selezionareContenuti, selezionareContenutiIl};
    }
}
