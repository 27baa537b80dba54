/*
 * Shows a title and a value in an inflated tile that fills this LinearLayout, with setters for
 * both texts that take either strings or string resource ids. Enabling or disabling it also
 * switches both texts and swaps the tile's background between two drawables.
 */
package it.Bratatix.arducontroller.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

public class ValueView extends LinearLayout {
    public LinearLayout rootLayout;
    public TextView titoloTextView, valoreTextView;

    public ValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent, so the layout root's own layout attributes are dropped; the
        // match-parent params below stand in for them.
        rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.value_view, null);
        titoloTextView = rootLayout.findViewById(R.id.titoloTextView);
        valoreTextView = rootLayout.findViewById(R.id.valoreTextView);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);

        addView(rootLayout);
    }

    public TextView getTitoloTextView() {
        return titoloTextView;
    }

    public TextView getValoreTextView() {
        return valoreTextView;
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titoloTextView.setEnabled(enabled);
        valoreTextView.setEnabled(enabled);
        if (enabled)
            rootLayout.setBackgroundResource(R.drawable.view_temperatura);
        else
            rootLayout.setBackgroundResource(R.drawable.view_temperatura_disabilitato);
    }

    public void setTitle(String title) {
        titoloTextView.setText(title);
    }

    public void setValue(String value) {
        valoreTextView.setText(value);
    }

    public void setTitle(int title) {
        titoloTextView.setText(title);
    }

    /**
     * An int is used as a string resource id, not shown as a number.
     */
    public void setValue(int value) {
        valoreTextView.setText(value);
    }
}
