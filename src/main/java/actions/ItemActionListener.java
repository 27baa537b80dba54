package actions;

import android.view.View;
import android.widget.AdapterView;

import it.lannono.translatortoolx.activity.ActivityTranslatorMain;

/**
 * Keeps the translator's first screen in step with its language spinner: the new-language field
 * shows only while "new language" (the last entry) is selected. Kind 10 is the only one used.
 */
public final class ItemActionListener implements AdapterView.OnItemSelectedListener {

    private final ActivityTranslatorMain activity;

    public ItemActionListener(ActivityTranslatorMain activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.newLanguageEditText.setVisibility(activity.isNewLanguageSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
