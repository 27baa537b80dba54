/*
 * Checkbox preference bound to one fixed key and title string, stored in the default shared
 * preferences because null is passed as prefs. It inflates its own layout into itself in compact
 * mode, and each getter looks up its view there by id, so the getters work only after the
 * constructor has inflated it.
 */
package it.lannono.materialpreferences;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

public final class CheckedPreference extends CompoundPreference {

    public CheckedPreference(final Context context) {
        super(context, context.getString(R.string.riserva_pin_01), "riserva_pin_01", null);
        inflate(context, R.layout.checked_preference, this);
        setCompactLayout(true);
    }

    @Override
    public CompoundButton getCompoundButton() {
        return findViewById(R.id.checkBox);
    }

    @Override
    public ImageView getIconImageView() {
        return findViewById(R.id.iconaImageView);
    }

    @Override
    public TextView getSummaryTextView() {
        return findViewById(R.id.summaryTextView);
    }

    @Override
    public View getSeparator() {
        return findViewById(R.id.separator);
    }

    @Override
    public TextView getTitleTextView() {
        return findViewById(R.id.titleTextView);
    }

}
