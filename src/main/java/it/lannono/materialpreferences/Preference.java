package it.lannono.materialpreferences;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;
import it.lannono.materialpreferencesx.GeneralPreference;

public final class Preference extends GeneralPreference {

    public Preference(final Context context, final String title) {
        super(context, title);
        inflate(context, R.layout.simple_preference, this);
        setCompactLayout(true);
    }

    public Preference(final Context context, final int titleId) {
        this(context, context.getString(titleId));
    }

    @Override
    public ImageView getIconImageView() {
        final View findViewById = findViewById(R.id.iconaImageView);
        return (ImageView) findViewById;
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

    @Override
    public TextView getSummaryTextView() {
        final View findViewById = findViewById(R.id.summaryTextView);
        return (TextView) findViewById;
    }
}
