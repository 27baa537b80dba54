/*
 * Lists board information as label and value rows. onCreate inflates the layout, checks that the
 * empty view and the list view exist, and builds DatoArduino rows from the shared
 * BaseWidget.arduinoData before handing them to DatiAdapter. When there is no board data, the list
 * stays empty and the layout's empty view is shown instead. If a required view is missing, a
 * NullPointerException naming it is thrown.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.Bratatix.arducontroller.activity.GeneralActivity;
import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import app.device.ArduinoData;
import app.widget.BaseWidget;
import it.Bratatix.arducontroller.activity.ActivityListDatiArduino.DatiAdapter;
import it.Bratatix.arducontroller.activity.ActivityListDatiArduino.DatoArduino;

public final class ActivityListDatiArduino extends GeneralActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.info_arduino);
        View view = getLayoutInflater().inflate(R.layout.activity_list_dati_arduino, null, false);
        // missingId is set to the view about to be looked up, so the exception at the end names
        // the first one not found: the empty view first, then the list view.
        int missingId = R.id.emptyView;
        TextView emptyView = view.findViewById(R.id.emptyView);
        if(emptyView != null) {
            missingId = R.id.listView;
            ListView listView = view.findViewById(R.id.listView);
            if(listView != null) {
                LinearLayout root = (LinearLayout) view;
                setContentView(root);
                listView.setEmptyView(emptyView);

                ArduinoData arduinoInfo = BaseWidget.arduinoData;
                ArrayList dati = new ArrayList();

                // Rows are added in a fixed order: type, library version, digital pins, analog
                // pins, PWM, serial, reserved, then the LED row when there is one.
                if(arduinoInfo != null) {
                    ArduinoData a = arduinoInfo;
                    dati.add(new DatoArduino(R.string.tipo_arduino, a.boardType));

                    // A board that reports no library version shows "-".
                    String versione = a.libraryVersion;
                    dati.add(new DatoArduino(R.string.versione_libreria,
                            versione == null ? "-" : versione));

                    dati.add(new DatoArduino(R.string.pin_digitali, String.valueOf(a.digitalPins)));
                    dati.add(new DatoArduino(R.string.pin_analogici, String.valueOf(a.analogPins)));

                    String pwmStringa = "-";
                    Collection pinPwm = a.pwmPins;
                    // Copying into a TreeSet sorts the pins and drops duplicates, so {11, 3, 9} is
                    // shown as "3, 9, 11"; an empty collection keeps "-".
                    if(!pinPwm.isEmpty()) {
                        pwmStringa = TextUtils.join(", ", new TreeSet(pinPwm));
                    }
                    dati.add(new DatoArduino(R.string.pin_pwm, pwmStringa));

                    String serialStringa = "-";
                    int pinRx = a.btRxPin;
                    int pinTx = a.btTxPin;
                    // -1 marks a missing pin. Both RX and TX must be set to show "rx, tx", for
                    // example "10, 11"; if either one is -1, the row shows "-".
                    if(pinRx != -1 && pinTx != -1) {
                        serialStringa = String.format(Locale.ENGLISH, "%d, %d", pinRx, pinTx);
                    }
                    dati.add(new DatoArduino(R.string.pin_seriali, serialStringa));

                    // The reserved pins go through a LinkedHashSet and then a TreeSet, so
                    // duplicates disappear and the pins are listed in ascending order.
                    Set set = new LinkedHashSet();
                    Collection riservati = a.reservedPins;
                    set.addAll(riservati);

                    String riservatiStringa = "-";
                    if(!set.isEmpty()) {
                        riservatiStringa = TextUtils.join(", ", new TreeSet(set));
                    }
                    dati.add(new DatoArduino(R.string.pin_riservati, riservatiStringa));

                    // The built-in LED row is added only when the board reports an LED pin.
                    if(a.ledPin != -1) {
                        String ledString = String.valueOf(a.ledPin);
                        int led = a.ledPin;
                        if(led == -1)
                            ledString = "-";

                        dati.add(new DatoArduino(R.string.pin_led_builtin, ledString));
                    }
                }

                // With no board data the adapter gets an empty list, which lets the empty view set
                // above take its place.
                listView.setAdapter(new DatiAdapter(this, dati));
                return;
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its full
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
