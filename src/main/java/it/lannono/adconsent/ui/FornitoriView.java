/*
 * Shows the ad providers as one block of text under a back image. The constructor requires the
 * back image and the list text view, wraps them with the root in a binding, and attaches a click
 * listener to the back image. The action for going back is supplied later through setBackListener.
 * setFornitori renders a list and keeps it.
 */
package it.lannono.adconsent.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import kotlin.jvm.functions.Function0;

import it.lannono.arducontroller.huawei.R;

import java.util.List;



import kotlin.collections.CollectionsKt;

public final class FornitoriView extends LinearLayout {
    public final FornitoriBinding binding;
    public Function0 backListener;
    public List<String> fornitori;

    public FornitoriView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ad_consent_dialog_fornitori, this, false);
        // Added by hand after inflating unattached, so the inflated root is this page's single
        // child.
        this.addView(view);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.back_imageview;
        ImageView backImageview = view.findViewById(R.id.back_imageview);
        if (backImageview != null) {
            missingId = R.id.lista_fornitori_textview;
            TextView listaFornitoriTextview = view.findViewById(R.id.lista_fornitori_textview);
            if (listaFornitoriTextview != null) {
                this.binding = new FornitoriBinding((LinearLayout) view, backImageview, listaFornitoriTextview);
                binding.backImageview.setOnClickListener(new FornitoriClickListener(this, 4));
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    public final Function0 getBackListener() {
        return this.backListener;
    }


    public final List<String> getFornitori() {
        return this.fornitori;
    }


    public final void setBackListener(Function0 backListener) {
        this.backListener = backListener;
    }


    /**
     * Items are joined with a blank line between them, with no prefix or suffix and no limit (-1,
     * so the "..." is never used), and each item is passed through ItemFormatter; two items give
     * the first item, two newlines, then the second. A null list clears the text.
     */
    public final void setFornitori(List<String> fornitori) {
        if (fornitori != null)
            binding.listaFornitoriTextview.setText(CollectionsKt.joinToString(
                    fornitori,
                    "\n\n",
                    "", "", -1, "...", ItemFormatter.INSTANCE
            ));
        else
            binding.listaFornitoriTextview.setText(null);
        this.fornitori = fornitori;
    }

    public final static int DEFAULT_VALUE = 0;
}
