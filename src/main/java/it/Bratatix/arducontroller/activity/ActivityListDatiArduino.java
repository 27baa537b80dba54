package it.Bratatix.arducontroller.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import it.lannono.arducontroller.huawei.R;

import app.device.ArduinoInfo;
import app.widget.BaseWidget;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Shows the board description held in BaseWidget.arduinoData as a list of title and value rows.
 */
public class ActivityListDatiArduino extends GeneralActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_dati_arduino);
        setActivityTitle(R.string.info_arduino);

        ListView list = findViewById(R.id.listView);

        TextView emptyTextView = findViewById(R.id.emptyView);
        list.setEmptyView(emptyTextView);

        ArduinoInfo arduinoData = BaseWidget.arduinoData;
        ArrayList<DatoArduino> dati = preparaDatiSchedaArduino(arduinoData);
        DatiAdapter adapter = new DatiAdapter(this, dati);
        list.setAdapter(adapter);
    }

    @NonNull
    private ArrayList<DatoArduino> preparaDatiSchedaArduino(ArduinoInfo arduinoData) {
        ArrayList<DatoArduino> dati = new ArrayList<>();
        // With null data the list is returned empty, so the empty view set in onCreate is shown
        // instead.
        if(arduinoData != null) {
            dati.add(new DatoArduino(R.string.tipo_arduino, arduinoData.boardType));
            dati.add(new DatoArduino(R.string.versione_libreria,
                    String.valueOf(arduinoData.libraryVersion)));
            dati.add(new DatoArduino(R.string.pin_digitali,
                    String.valueOf(arduinoData.digitalPins)));
            dati.add(new DatoArduino(R.string.pin_analogici,
                    String.valueOf(arduinoData.analogPins)));

            // The TreeSet sorts the PWM pins and drops duplicates. For example, [9, 3, 5, 3]
            // becomes "3, 5, 9" once the trailing ", " is cut off below; no PWM pins show "-".
            TreeSet<Integer> arrayPwm = new TreeSet<>(arduinoData.pwmPins);
            StringBuilder pinPwm = new StringBuilder();
            for(Integer p : arrayPwm)
                pinPwm.append(p).append(", ");

            dati.add(new DatoArduino(R.string.pin_pwm,
                    pinPwm.length() > 0 ? pinPwm.substring(0, pinPwm.length() - 2) : "-"));

            // Any nonzero value counts as a mounted Ethernet shield.
            boolean scudoEthernet = arduinoData.ethernetShield != 0;
            String pinEthernet = "-";
            if(scudoEthernet) {
                // Boards whose type name contains "Mega" get the longer pin list.
                if(arduinoData.boardType.contains("Mega"))
                    pinEthernet = "4, 10, 11, 12, 13, 50, 51, 52";
                else
                    pinEthernet = "4, 10, 11, 12, 13";
            }
            dati.add(new DatoArduino(R.string.pin_ethernet, pinEthernet));

            // The Bluetooth pins are listed only when both are set. A -1 on either one means no
            // module, which is shown as "-".
            boolean scudoBt = arduinoData.btRxPin != -1 && arduinoData.btTxPin != -1;
            String pinBt = "-";
            if(scudoBt) {
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                pinBt = String.format(Locale.ENGLISH, "%d, %d", arduinoData.btRxPin,
                        arduinoData.btTxPin);
            }
            dati.add(new DatoArduino(R.string.pin_bluetooth, pinBt));
        }
        return dati;
    }

    public static final class DatoArduino {
        public final int titleRes;
        public final String value;

        public DatoArduino(int titleRes, String value) {
            this.titleRes = titleRes;
            this.value = value;
        }
    }

    public static final class DatiViewHolder {
        public TextView titleView;
        public TextView valueView;
    }

    public static final class DatiAdapter extends ArrayAdapter<DatoArduino> {
        public DatiAdapter(Context context, ArrayList<DatoArduino> dati) {
            super(context, R.layout.riga_dati_arduino, dati);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DatiViewHolder holder;
            View rowView = convertView;
            // Inflate and look up the views only for new rows. Recycled rows carry their holder in
            // the tag.
            if(rowView == null) {
                Context context = getContext();
                rowView = LayoutInflater.from(context)
                        .inflate(R.layout.riga_dati_arduino, parent, false);

                holder = new DatiViewHolder();
                holder.titleView = rowView.findViewById(R.id.titoloTextView);
                holder.valueView = rowView.findViewById(R.id.valoreTextView);
                rowView.setTag(holder);
            }
            else {
                holder = (DatiViewHolder) rowView.getTag();
            }

            String title = getContext().getString(getItem(position).titleRes);
            holder.titleView.setText(String.format("%s%s", title, ":"));
            holder.valueView.setText(getItem(position).value);

            return rowView;
        }
    }
}
