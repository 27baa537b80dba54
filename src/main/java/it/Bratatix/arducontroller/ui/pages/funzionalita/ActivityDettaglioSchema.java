/*
 * Shows one wiring diagram on its own screen. onCreate reads the title and image resource ids from
 * the launching intent, sets the title, and adds a FragmentDettaglioSchema to the shared container
 * layout, passing the image under the "drawable" argument key that the fragment reads.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import it.Bratatix.arducontroller.activity.GeneralActivity;
import it.lannono.arducontroller.huawei.R;

public class ActivityDettaglioSchema extends GeneralActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the caller passes no "nome" extra, the title falls back to R.string.schemi.
        int title = getIntent().getIntExtra("nome", R.string.schemi);
        int drawable = getIntent().getIntExtra("immagine", 0);

        setActivityTitle(title);
        setContentView(R.layout.general_container_layout);

        Fragment fragment = new FragmentDettaglioSchema();
        Bundle bundle = new Bundle();
        bundle.putInt("drawable", drawable);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }
}
