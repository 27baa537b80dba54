/*
 * Holds the providers page's views: the root layout, the back image and the text view for the
 * providers list. All three are final and set once by the constructor.
 */
package it.lannono.adconsent.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Holder over ad_consent_dialog_fornitori. */
public final class FornitoriBinding {
    public final LinearLayout rootView;
    public final ImageView backImageview;
    public final TextView listaFornitoriTextview;

    public FornitoriBinding(LinearLayout rootView, ImageView backImageview, TextView listaFornitoriTextview) {
        this.rootView = rootView;
        this.backImageview = backImageview;
        this.listaFornitoriTextview = listaFornitoriTextview;
    }
}
