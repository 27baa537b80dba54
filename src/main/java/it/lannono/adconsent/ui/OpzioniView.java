/*
 * Builds the consent dialog's options page from fourteen switches plus an accept-all button, a
 * confirm button and a back image. The constructor looks up all seventeen children, throws a
 * NullPointerException naming the first one missing, and keeps them in an OpzioniBinding. Only the
 * back image and the two buttons receive listeners. The host decides what going back and making a
 * choice do by setting the back and choice listeners after construction. ContainerView passes its
 * close listener as the choice listener, and as the back listener a method that shows its welcome
 * page again.
 */
package it.lannono.adconsent.ui;


import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.LinearLayout;



import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import it.lannono.arducontroller.huawei.R;

public final class OpzioniView extends LinearLayout {
    /**
     * The only reference this class keeps to the switches and buttons; none of them is stored as a
     * separate field.
     */
    public final OpzioniBinding binding;
    /**
     * Takes one argument; ContainerView passes the same close listener that receives true when
     * consent is given on the welcome page.
     */
    public Function1 choiceListener;
    /**
     * Takes no argument and stays null until the host sets it.
     */
    public Function0 backListener;


    public OpzioniView(Context context) {
        // No attribute set is passed, so XML attributes never reach this page; ContainerView
        // builds it in code.
        super(context, null);

        // Inflated without attaching and then added, so the inflated root becomes this page's only
        // child, with layout params generated for this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_consent_dialog_opzioni, this, false);
        this.addView(view);

        // Each required child is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.accetta_tutto_button;
        // If this first lookup fails, missingId still holds its starting value, so the message
        // names accetta_tutto_button.
        Button accettaTuttoButton = view.findViewById(R.id.accetta_tutto_button);
        if (accettaTuttoButton != null) {
            missingId = R.id.annunci_basici_switch;
            // Each switch is typed as Switch at the assignment, so an id bound to another widget
            // class fails with a ClassCastException instead of this constructor's message.
            Switch annunciBasiciSwitch = view.findViewById(R.id.annunci_basici_switch);
            if (annunciBasiciSwitch != null) {
                missingId = R.id.annunci_basici_switch_il;
                // An _il id is checked separately from the switch before it, so a layout that has
                // one of a pair but not the other stops at whichever is absent.
                Switch annunciBasiciSwitchIl = view.findViewById(R.id.annunci_basici_switch_il);
                if (annunciBasiciSwitchIl != null) {
                    missingId = R.id.back_imageview;
                    ImageView backImageview = view.findViewById(R.id.back_imageview);
                    if (backImageview != null) {
                        missingId = R.id.conferma_scelte_button;
                        Button confermaScelteButton = view.findViewById(R.id.conferma_scelte_button);
                        if (confermaScelteButton != null) {
                            // From here the lookups alternate between a switch and its _il
                            // partner, except profilo_annunci_personalizzati_switch and
                            // selezionare_annunci_personalizzati_switch, which have none.
                            missingId = R.id.creare_profilo_contenuto_personalizzato_switch;
                            Switch creareProfiloContenutoSwitch = view.findViewById(
                                    R.id.creare_profilo_contenuto_personalizzato_switch);
                            if (creareProfiloContenutoSwitch != null) {
                                missingId = R.id.creare_profilo_contenuto_personalizzato_switch_il;
                                Switch creareProfiloContenutoSwitchIl = view.findViewById(
                                        R.id.creare_profilo_contenuto_personalizzato_switch_il);
                                if (creareProfiloContenutoSwitchIl != null) {
                                    missingId = R.id.perfezionare_prodotti_switch;
                                    Switch perfezionareProdottiSwitch = view.findViewById(
                                            R.id.perfezionare_prodotti_switch);
                                    if (perfezionareProdottiSwitch != null) {
                                        missingId = R.id.perfezionare_prodotti_switch_il;
                                        Switch perfezionareProdottiSwitchIl = view.findViewById(
                                                R.id.perfezionare_prodotti_switch_il);
                                        if (perfezionareProdottiSwitchIl != null) {
                                            missingId = R.id.performance_annunci_switch;
                                            Switch performanceAnnunciSwitch = view.findViewById(
                                                    R.id.performance_annunci_switch);
                                            if (performanceAnnunciSwitch != null) {
                                                missingId = R.id.performance_annunci_switch_il;
                                                Switch performanceAnnunciSwitchIl = view.findViewById(
                                                        R.id.performance_annunci_switch_il);
                                                if (performanceAnnunciSwitchIl != null) {
                                                    missingId = R.id.profilo_annunci_personalizzati_switch;
                                                    Switch profiloAnnunciSwitch = view.findViewById(
                                                            R.id.profilo_annunci_personalizzati_switch);
                                                    if (profiloAnnunciSwitch != null) {
                                                        missingId = R.id.ricerche_mercato_switch;
                                                        Switch ricercheMercatoSwitch = view.findViewById(
                                                                R.id.ricerche_mercato_switch);
                                                        if (ricercheMercatoSwitch != null) {
                                                            // For example, if only ricerche_mercato_switch_il is
                                                            // absent, the thirteen earlier lookups succeed,
                                                            // missingId holds this id when the lookup returns
                                                            // null, and the message ends with its full resource
                                                            // name.
                                                            missingId = R.id.ricerche_mercato_switch_il;
                                                            Switch ricercheMercatoSwitchIl = view.findViewById(
                                                                    R.id.ricerche_mercato_switch_il);
                                                            if (ricercheMercatoSwitchIl != null) {
                                                                missingId = R.id.selezionare_annunci_personalizzati_switch;
                                                                Switch selezionareAnnunciSwitch = view.findViewById(
                                                                        R.id.selezionare_annunci_personalizzati_switch);
                                                                if (selezionareAnnunciSwitch != null) {
                                                                    missingId = R.id.selezionare_contenuti_personalizzati_switch;
                                                                    Switch selezionareContenutiSwitch = view.findViewById(
                                                                            R.id.selezionare_contenuti_personalizzati_switch);
                                                                    if (selezionareContenutiSwitch != null) {
                                                                        missingId = R.id.selezionare_contenuti_personalizzati_switch_il;
                                                                        Switch selezionareContenutiSwitchIl = view.findViewById(
                                                                                R.id.selezionare_contenuti_personalizzati_switch_il);
                                                                        // This is the seventeenth and last check; binding is
                                                                        // assigned only when all of them pass, as a final
                                                                        // field must be before the constructor returns
                                                                        // normally.
                                                                        if (selezionareContenutiSwitchIl != null) {
                                                                            // Arguments follow the lookup order and must match
                                                                            // OpzioniBinding's parameter order; most of them are
                                                                            // Switch, so a swapped pair would still compile but
                                                                            // bind the wrong control.
                                                                            this.binding = new OpzioniBinding(accettaTuttoButton,
                                                                                    annunciBasiciSwitch, annunciBasiciSwitchIl,
                                                                                    backImageview, confermaScelteButton,
                                                                                    creareProfiloContenutoSwitch,
                                                                                    creareProfiloContenutoSwitchIl,
                                                                                    perfezionareProdottiSwitch,
                                                                                    perfezionareProdottiSwitchIl,
                                                                                    performanceAnnunciSwitch,
                                                                                    performanceAnnunciSwitchIl,
                                                                                    profiloAnnunciSwitch, ricercheMercatoSwitch,
                                                                                    ricercheMercatoSwitchIl,
                                                                                    selezionareAnnunciSwitch,
                                                                                    selezionareContenutiSwitch,
                                                                                    selezionareContenutiSwitchIl);

                                                                            // The switches get no listener from this class, and
                                                                            // no switch is set here, so each starts in the state
                                                                            // the layout gives it.
                                                                            backImageview.setOnClickListener(new OpzioniClickListener(this, 0));
                                                                            accettaTuttoButton.setOnClickListener(new OpzioniClickListener(this, 1));
                                                                            confermaScelteButton.setOnClickListener(new OpzioniClickListener(this, 2));
                                                                            // This is the only normal exit, and it skips the
                                                                            // throw below.
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; getResourceName yields the id's full
        // package:type/entry name, so the message points at the exact layout entry.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }


    public final Function0 getBackListener() {
        return this.backListener;
    }

    public final Function1 getChoiceListener() {
        return this.choiceListener;
    }

    /**
     * Only stored; nothing in this class invokes this or the choice listener directly.
     */
    public final void setBackListener(Function0 backListener) {
        this.backListener = backListener;
    }

    public final void setChoiceListener(Function1 choiceListener) {
        this.choiceListener = choiceListener;
    }


    public final static int DEFAULT_VALUE = 0;
}
