/*
 * Shows one diagram image. onCreateView inflates the detail layout and sets its ImageView to the
 * drawable resource id read from the "drawable" argument. ActivityDettaglioSchema and
 * ActivitySchemi both put that key in the bundle before attaching this fragment.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.widget.ImageView;

import it.Bratatix.arducontroller.ui.pages.various.GeneralFragment;
import it.lannono.arducontroller.huawei.R;

public class FragmentDettaglioSchema extends GeneralFragment {
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dettaglio_schema, container, false);

        ImageView schemaImageView = view.findViewById(R.id.schemaImageView);

        Bundle args = getArguments();
        int immagine = args.getInt("drawable");
        schemaImageView.setImageResource(immagine);

        return view;
    }
}
