/*
 * Plain preference row with only a title, summary, icon and separator. It inflates the simple
 * preference layout into itself in compact mode and each getter looks up its view by id. The int
 * constructor resolves a string resource and delegates, so both constructors share the same setup.
 */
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
        return findViewById(R.id.iconaImageView);
    }

    @Override
    public View getSeparator() {
        return findViewById(R.id.separator);
    }

    @Override
    public TextView getTitleTextView() {
        return findViewById(R.id.titleTextView);
    }

    @Override
    public TextView getSummaryTextView() {
        return findViewById(R.id.summaryTextView);
    }
}
