/*
 * Scrollable root for a preference page; since a ScrollView takes a single child, one vertical
 * LinearLayout, exposed as container, holds all the rows.
 */
package it.lannono.materialpreferences;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class PreferenceScreen extends ScrollView {

    public final LinearLayout container;

    public PreferenceScreen(final Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // The 20 dp bottom padding is scaled by the screen density and truncated to whole pixels;
        // at density 2.75 it becomes 55 px.
        container.setPadding(0, 0, 0, (int) (20 * context.getResources().getDisplayMetrics().density));
        addView(container);
    }
}
