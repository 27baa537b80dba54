/*
 * Lists every SchemaType constant by title and forwards taps to ActivitySchemi.showSchema through
 * SchemaClickListener. The same values() array feeds both the adapter and the listener, so a row's
 * position is its index in that array. In two-pane mode the first row is checked and its schema is
 * shown at once, so the detail pane is never empty.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

public class FragmentListaSchemi extends GeneralFragment {
    public ListView listView;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lista_schemi, container, false);
        listView = rootView.findViewById(R.id.listView);
        return rootView;
    }

    /**
     * The setup is done here rather than in onCreateView because it needs the host ActivitySchemi
     * and its twoPane flag.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // values() returns the constants in declaration order, which sets the order of the rows.
        SchemaType[] schemi = SchemaType.values();

        SchemaAdapter adapter = new SchemaAdapter(getContext(), schemi);
        listView.setAdapter(adapter);

        ActivitySchemi activitySchemi = (ActivitySchemi) getActivity();
        listView.setOnItemClickListener(new SchemaClickListener(activitySchemi, schemi));

        // Single-choice mode highlights the selected row. Only row 0 is checked here.
        if(activitySchemi.twoPane) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(0, true);
            activitySchemi.showSchema(schemi[0]);
        }
    }

    /**
     * Each constant pairs a title string resource with the drawable shown for it. The title goes
     * to the list row, and both ids go to the detail view.
     */
    public enum SchemaType {
        HC_06(R.string.modulo_bt_hc_06, R.drawable.schema_hc_06),
        LED(R.string.led_singolo, R.drawable.schema_led),
        RELE(R.string.rele, R.drawable.schema_rele),
        INT_NA(R.string.interruttore_na, R.drawable.schema_interruttore_na),
        INT_NC(R.string.interruttore_nc, R.drawable.schema_interruttore_nc),
        DHT(R.string.widget_dht, R.drawable.schema_dht),
        DS18B20(R.string.widget_ds18b20, R.drawable.schema_ds18b20),
        LM35(R.string.widget_lm35, R.drawable.schema_lm35);

        public final int titleRes;
        public final int imageRes;

        SchemaType(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }
    }

    public static final class SchemaViewHolder {
        public TextView titleView;
    }

    /**
     * getCount, getItem and getView read the schemas array directly. Every row reports id 0
     * because clicks are resolved by position.
     */
    public static final class SchemaAdapter extends ArrayAdapter {
        public final LayoutInflater inflater;
        public final SchemaType[] schemas;

        public SchemaAdapter(Context context, SchemaType[] schemi) {
            super(context, R.layout.riga_lista_schemi, schemi);
            inflater = LayoutInflater.from(context);
            this.schemas = schemi;
        }

        @Override public int getCount() {
            return schemas.length;
        }

        @Override public Object getItem(int position) {
            return schemas[position];
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row and its cached holder when one is offered, and inflates a new one
         * otherwise.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            SchemaViewHolder holder;
            View rowView = convertView;
            if(rowView == null) {
                rowView = inflater.inflate(R.layout.riga_lista_schemi, null);

                holder = new SchemaViewHolder();
                holder.titleView = rowView.findViewById(R.id.textViewNome);
                rowView.setTag(holder);
            } else {
                holder = (SchemaViewHolder) rowView.getTag();
            }

            holder.titleView.setText(schemas[position].titleRes);
            return rowView;
        }
    }
}
