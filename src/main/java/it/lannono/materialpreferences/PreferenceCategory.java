/*
 * Section header for a preference list: a vertical LinearLayout that inflates the category layout
 * and writes the title into its name view, aligning it right in right-to-left layouts. A null
 * title keeps the header but replaces the name view's layout parameters so it shrinks to its empty
 * content with no margins.
 */
package it.lannono.materialpreferences;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

import display.DisplayUtils;

public final class PreferenceCategory extends LinearLayout {

    public PreferenceCategory(final Context context, final String title) {
        super(context);
        inflate(context, R.layout.category, this);
        setOrientation(VERTICAL);
        TextView nameView = findViewById(R.id.categoryNameTextView);

        if (DisplayUtils.isRightToLeft(context)) {
            nameView.setGravity(Gravity.RIGHT);
        }
        nameView.setText(title);

        // Without a title the header takes no space
        if (title == null) {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            // Replacing the params drops whatever margins the inflated layout gave the name view.
            nameView.setLayoutParams(layoutParams);
        }

    }

    public PreferenceCategory(final Context context, int titleId) {
        // getString returns the resource text, so titles from a resource keep the normal layout.
        this(context, context.getString(titleId));
    }
}
