package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;

import it.lannono.arducontroller.huawei.R;

public class ActivitySchemi extends GeneralActivity {
    public boolean twoPane;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(it.lannono.arducontroller.huawei.R.string.schemi);
        setContentView(it.lannono.arducontroller.huawei.R.layout.activity_schemi);

        // Two-pane mode is on exactly when the loaded layout contains the container view.
        twoPane = findViewById(R.id.container) != null;
    }

    /**
     * In two-pane mode the detail fragment is replaced in place. Otherwise a detail activity is
     * started with the title and image resource ids.
     */
    public void showSchema(FragmentListaSchemi.SchemaType schema) {
        if(twoPane) {
            int drawable = schema.imageRes;

            FragmentDettaglioSchema fragment = new FragmentDettaglioSchema();
            Bundle args = new Bundle();
            args.putInt("drawable", drawable);
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        } else {
            Intent i = new Intent(this, ActivityDettaglioSchema.class);
            i.putExtra("nome", schema.titleRes);
            i.putExtra("immagine", schema.imageRes);
            startActivity(i);
        }
    }
}
