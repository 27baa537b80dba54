/*
 * A compound view that shows a title and a value. The value_view layout is inflated once in the
 * constructor and added as the only child of this LinearLayout. Callers change the text through
 * setTitle and setValue or through the exposed TextViews. setEnabled passes the state down to both
 * text views and swaps the background drawable of the inflated container.
 */
package it.Bratatix.arducontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

public class ValueView extends LinearLayout {

    public LinearLayout container;
    public TextView titleView;
    public TextView valueView;

    public ValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with a null parent, so the XML root gets no parent layout params; the params
        // built below make it fill this view.
        container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.value_view, null);
        titleView = container.findViewById(R.id.titoloTextView);
        valueView = container.findViewById(R.id.valoreTextView);

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        container.setLayoutParams(params);

        addView(container);
    }

    public TextView getTitoloTextView() {
        return titleView;
    }

    public TextView getValoreTextView() {
        return valueView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        valueView.setEnabled(enabled);

        // The background follows the flag on every call, so enabling again restores the normal
        // drawable.
        if(enabled) {
            container.setBackgroundResource(R.drawable.view_temperatura);
        } else {
            container.setBackgroundResource(R.drawable.view_temperatura_disabilitato);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * As with the int setValue, the argument is a string resource id handed to TextView.setText.
     */
    public void setTitle(int title) {
        this.titleView.setText(title);
    }

    /**
     * The int overloads pass a string resource id to TextView.setText, not a number to display; a
     * plain value such as 42 is looked up as a resource id.
     */
    public void setValue(int value) {
        valueView.setText(value);
    }
}
