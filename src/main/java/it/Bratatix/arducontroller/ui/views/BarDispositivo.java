/*
 * Inflates a device bar layout into this LinearLayout and keeps its name text view, so setting the
 * device name both stores it and shows it. The constructor checks that four children exist and
 * throws a NullPointerException naming the first one missing. Only the name view is kept as a
 * field. getNomeDispositivo returns the stored string, not the text view's current text.
 */
package it.Bratatix.arducontroller.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

public final class BarDispositivo extends LinearLayout {
    public final TextView nomeDispositivoTextview;
    public String nomeDispositivo;
    public boolean active;
    public long lastUpdate;

    public BarDispositivo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is false and the result is added by hand, so the inflated root becomes this
        // bar's single child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bar_dispositivo, this, false);
        this.addView(view);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.layout_nome_dispositivo;
        RelativeLayout layoutNomeDispositivo = view.findViewById(R.id.layout_nome_dispositivo);
        if (layoutNomeDispositivo != null) {
            missingId = R.id.nome_dispositivo_textview;
            TextView nomeDispositivoTextview = view.findViewById(R.id.nome_dispositivo_textview);
            if (nomeDispositivoTextview != null) {
                missingId = R.id.progress_imageview;
                ImageView progressImageview = view.findViewById(R.id.progress_imageview);
                if (progressImageview != null) {
                    missingId = R.id.raspberry_imageview;
                    ImageView raspberryImageview = view.findViewById(R.id.raspberry_imageview);
                    if (raspberryImageview != null) {
                        this.nomeDispositivoTextview = nomeDispositivoTextview;
                        return;
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName gives the id's full
        // package:type/entry name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final String getNomeDispositivo() {
        return this.nomeDispositivo;
    }

    /**
     * A null name clears the shown text, and the field becomes null.
     */
    public final void setNomeDispositivo(String nomeDispositivo) {
        this.nomeDispositivo = nomeDispositivo;
        nomeDispositivoTextview.setText(nomeDispositivo);
    }
}
