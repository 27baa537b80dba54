package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The save button of the other-version widget setup screens: returns the widget with its mode
 * ("configurazione_widget": 1 add, 2 edit) and closes the screen. The kind is the only one used (2).
 */
public final class SaveClickListener implements View.OnClickListener {
    private final ActivityConfWidget activity;

    public SaveClickListener(ActivityConfWidget activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent data = activity.createResultIntent();
        data.putExtra("configurazione_widget", activity.modalita);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
