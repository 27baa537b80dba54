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
        final View findViewById = findViewById(R.id.switchbutton);
        return (CompoundButton) findViewById;
    }

    @Override
    public ImageView getIconImageView() {
        final View findViewById = findViewById(R.id.iconaImageView);
        return (ImageView) findViewById;
    }

    @Override
    public TextView getSummaryTextView() {
        final View findViewById = findViewById(R.id.summaryTextView);
        return (TextView) findViewById;
    }

    @Override
    public View getSeparator() {
        final View findViewById = findViewById(R.id.separator);
        return findViewById;
    }

    @Override
    public TextView getTitleTextView() {
        final View findViewById = findViewById(R.id.titleTextView);
        return (TextView) findViewById;
    }
}
