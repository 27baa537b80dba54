/*
 * Builds the consent dialog's welcome page. It puts the app name into the title and message, turns
 * the providers phrase inside the learn-more text into a tappable link, and wires the consent and
 * manage-options buttons. Six children are required, and each one missing is reported by its
 * resource name. The listener field holds the ConsentListener for this page, which ContainerView
 * sets to itself right after building it.
 */
package it.lannono.adconsent.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;



import it.lannono.arducontroller.huawei.R;

import kotlin.text.StringsKt;

public final class MainView extends LinearLayout {
    public ConsentListener listener;

    public MainView(Context context) {
        super(context, null);
        View view = LayoutInflater.from(context).inflate(R.layout.ad_consent_dialog_main, this, false);
        addView(view);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.benvenuto_messaggio_textview;
        TextView benvenutoMessaggioTextview = view.findViewById(R.id.benvenuto_messaggio_textview);
        if (benvenutoMessaggioTextview != null) {
            missingId = R.id.benvenuto_titolo_textview;
            TextView benvenutoTitoloTextview = view.findViewById(R.id.benvenuto_titolo_textview);
            if (benvenutoTitoloTextview != null) {
                missingId = R.id.consenti_button;
                Button consentiButton = view.findViewById(R.id.consenti_button);
                if (consentiButton != null) {
                    missingId = R.id.floatingActionButton;
                    // Only presence is checked; the floating action button gets no text or
                    // listener here.
                    if (view.findViewById(R.id.floatingActionButton) != null) {
                        missingId = R.id.gestisci_opzioni_button;
                        Button gestisciOpzioniButton = view.findViewById(R.id.gestisci_opzioni_button);
                        if (gestisciOpzioniButton != null) {
                            missingId = R.id.scopri_di_piu_textview;
                            TextView scopriDiPiuTextview = view.findViewById(R.id.scopri_di_piu_textview);
                            if (scopriDiPiuTextview != null) {
                                // The app name is inserted into both welcome strings.
                                String appName = getContext().getString(R.string.app_name);

                                // Each format string receives the name as its only argument.
                                benvenutoTitoloTextview.setText(getContext().getString(R.string.ad_consent_benvenuto_titolo, appName));
                                benvenutoMessaggioTextview.setText(getContext().getString(R.string.ad_consent_benvenuto_messaggio, appName));

                                // Both strings come from the current locale, so a translation must
                                // repeat the providers phrase exactly, with the same case, for the
                                // search below to find it.
                                String scopriDiPiuString = getContext().getString(R.string.ad_consent_scopri_di_piu);
                                String fornitoriTerziString = getContext().getString(R.string.ad_consent_fornitori_terzi);

                                // The span covers the first match of the providers text inside the
                                // learn-more text. For "See third parties" and "third parties",
                                // that is 4 to 17. A translation without a match gets no link.
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(scopriDiPiuString);
                                // ignoreCase is false and the search starts at 0, so the first
                                // case-sensitive match is used; -1 means none.
                                int linkStart = StringsKt.indexOf(scopriDiPiuString, fornitoriTerziString, 0, false);
                                if (linkStart >= 0)
                                    spannableStringBuilder.setSpan(new LinkClickableSpan(this, 0),
                                            linkStart, linkStart + fornitoriTerziString.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                scopriDiPiuTextview.setText(spannableStringBuilder);
                                // The TextView passes taps to a clickable span only when it has
                                // LinkMovementMethod; without it the link shows but does not
                                // respond.
                                scopriDiPiuTextview.setMovementMethod(LinkMovementMethod.getInstance());

                                // The two buttons get separate listener instances of the same
                                // class, differing only in the second argument.
                                consentiButton.setOnClickListener(new ButtonClickListener(this, 0));

                                gestisciOpzioniButton.setOnClickListener(new ButtonClickListener(this, 1));
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    public final ConsentListener getListener() {
        return this.listener;
    }

    /**
     * ContainerView sets itself here right after creating the page.
     */
    public final void setListener(ConsentListener listener) {
        this.listener = listener;
    }


    public final static int DEFAULT_VALUE = 0;
}
