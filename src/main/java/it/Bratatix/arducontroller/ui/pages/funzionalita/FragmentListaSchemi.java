/*
 * Lists every SchemaType value and asks the hosting ActivitySchemi to open the one tapped. In a
 * two-pane layout the first schema is checked and opened at once, so the detail pane is not left
 * empty.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.Bratatix.arducontroller.ui.pages.various.GeneralFragment;
import it.lannono.arducontroller.huawei.R;

import it.Bratatix.arducontroller.activity.FragmentListaSchemi.SchemaAdapter;
import it.Bratatix.arducontroller.activity.FragmentListaSchemi.SchemaType;

public class FragmentListaSchemi extends GeneralFragment {
    public ListView listView;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Rows follow the order of values(), so a clicked position indexes straight into this
        // array.
        SchemaType[] schemi = SchemaType.values();
        SchemaAdapter adapter = new SchemaAdapter(getContext(), schemi);
        listView.setAdapter(adapter);

        // The host must be an ActivitySchemi, or this cast throws.
        ActivitySchemi activitySchemi = (ActivitySchemi) getActivity();
        listView.setOnItemClickListener((parent, view, position, id) -> activitySchemi.openSchema(schemi[position]));

        if (activitySchemi.twoPane) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(0, true);
            // Assumes at least one SchemaType exists, or schemi[0] throws.
            activitySchemi.openSchema(schemi[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_lista_schemi,
                viewGroup, false);
        // Set here because onCreateView runs before onActivityCreated, which uses listView.
        listView = view.findViewById(R.id.listView);
        return view;
    }
}
