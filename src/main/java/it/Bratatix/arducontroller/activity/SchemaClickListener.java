/*
 * Maps a tapped row position to the SchemaType at that index and passes it to
 * ActivitySchemi.showSchema. The position is valid only because the array given here is the same
 * one the list's adapter displays.
 */
package it.Bratatix.arducontroller.activity;

import android.view.View;
import android.widget.AdapterView;

public final class SchemaClickListener implements AdapterView.OnItemClickListener {
    private final ActivitySchemi activity;
    private final FragmentListaSchemi.SchemaType[] schemas;

    public SchemaClickListener(ActivitySchemi activity, FragmentListaSchemi.SchemaType[] schemas) {
        this.activity = activity;
        this.schemas = schemas;
    }

    @Override public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        FragmentListaSchemi.SchemaType schema = schemas[position];
        activity.showSchema(schema);
    }
}
