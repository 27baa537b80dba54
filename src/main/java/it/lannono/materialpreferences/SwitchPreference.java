/*
 * Switch-style preference: the caller gives the title resource and storage key, null prefs selects
 * the default shared preferences, and the switch layout is inflated into this view in compact
 * mode. Each getter looks up its view by id in that layout, and the inherited attach logic
 * restores the saved state and stores each change.
 */
package it.lannono.materialpreferences;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

public final class SwitchPreference extends CompoundPreference {

    public SwitchPreference(final Context context, final int titleId, final String keyPreference) {
        super(context, context.getString(titleId), keyPreference, null);
        inflate(context, R.layout.switch_preference, this);
        setCompactLayout(true);
    }

    @Override
    public CompoundButton getCompoundButton() {
        return findViewById(R.id.switchbutton);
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
