/*
 * Shows one schema image whose drawable resource id comes from the "drawable" argument that
 * ActivitySchemi.showSchema sets.
 */
package it.Bratatix.arducontroller.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;

import it.lannono.arducontroller.huawei.R;

public class FragmentDettaglioSchema extends GeneralFragment {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dettaglio_schema, container, false);

        ImageView view = rootView.findViewById(R.id.schemaImageView);
        // getArguments must not be null, so this fragment must be created with an arguments
        // Bundle. A missing key yields 0.
        int immagine = getArguments().getInt("drawable");
        view.setImageResource(immagine);

        return rootView;
    }
}
