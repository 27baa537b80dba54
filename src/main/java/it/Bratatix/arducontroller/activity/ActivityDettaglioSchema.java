/*
 * Shows one schema: it reads a title string id and a drawable id from the intent and places a
 * detail fragment in the container.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.lannono.arducontroller.huawei.R;

public class ActivityDettaglioSchema extends GeneralActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When the extra is absent, the title falls back to the schemi string and the drawable id
        // falls back to 0.
        int nome = intent.getIntExtra("nome", R.string.schemi);
        int immagine = intent.getIntExtra("immagine", 0);

        setActionBarTitle(nome);

        setContentView(R.layout.general_container_layout);

        Fragment fragmentDettaglioSchema = new FragmentDettaglioSchema();
        Bundle argomenti = new Bundle();
        argomenti.putInt("drawable", immagine);
        fragmentDettaglioSchema.setArguments(argomenti);

        // The drawable id reaches the fragment only through the drawable argument set above, and
        // that argument must be set before the fragment is added.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragmentDettaglioSchema).commit();
    }
}
