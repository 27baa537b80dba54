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
        final View findViewById = findViewById(R.id.checkBox);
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
