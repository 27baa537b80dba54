/*
 * Hosts the diagram list and opens the chosen diagram. When the layout has a container, openSchema
 * puts a FragmentDettaglioSchema in that pane. Otherwise it starts ActivityDettaglioSchema with
 * the title and image ids as extras. twoPane, set in onCreate, picks the path, so openSchema
 * relies on onCreate having run.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.Bratatix.arducontroller.activity.GeneralActivity;
import it.lannono.arducontroller.huawei.R;

import it.Bratatix.arducontroller.activity.FragmentListaSchemi.SchemaType;

public class ActivitySchemi extends GeneralActivity {
    public boolean twoPane;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.schemi);

        setContentView(R.layout.ui_activity_schemi);

        // Two-pane mode is decided only by whether the inflated layout contains the container
        // view.
        twoPane = findViewById(R.id.container) != null;
    }

    public final void openSchema(SchemaType item) {
        if(twoPane) {
            Fragment fragment = new FragmentDettaglioSchema();
            Bundle bundle = new Bundle();
            bundle.putInt("drawable", item.imageRes);
            fragment.setArguments(bundle);
            // replace swaps out the diagram already shown, so choosing another item leaves a
            // single detail fragment in the pane.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
        else {
            Intent i = new Intent(ActivitySchemi.this, ActivityDettaglioSchema.class);
            i.putExtra("nome", item.titleRes);
            i.putExtra("immagine", item.imageRes);
            startActivity(i);
        }
    }
}
