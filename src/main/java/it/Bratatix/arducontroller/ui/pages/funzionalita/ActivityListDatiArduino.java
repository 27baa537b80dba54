package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import it.Bratatix.arducontroller.ui.pages.various.GeneralActivity;
import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import model.ArduinoInfo;

import components.DatiArduinoAdapter;
import components.DatiArduinoItem;
import components.PinFormatter;

import databinding.ActivityListDatiArduinoBinding;

import w3.m;

import widgets.Widget;

public final class ActivityListDatiArduino extends GeneralActivity {
    public ActivityListDatiArduinoBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.info_arduino);
        // Required children are looked up in turn. missingId holds the id being checked, so the
        // exception names the first absent view.
        View view = getLayoutInflater().inflate(R.layout.activity_list_dati_arduino, null, false);
        int missingId = R.id.emptyView;
        TextView emptyView = ViewBindings.findChildViewById(view, R.id.emptyView);
        if(emptyView != null) {
            missingId = R.id.listView;
            ListView listView = ViewBindings.findChildViewById(view, R.id.listView);
            if(listView != null) {
                LinearLayout root = (LinearLayout) view;
                this.binding = new ActivityListDatiArduinoBinding(root, emptyView, listView);
                setContentView(root);

                ActivityListDatiArduinoBinding binding2 = this.binding;
                ((ListView) binding2.listView).setEmptyView((TextView) binding2.emptyView);

                // This reads shared static state. When it is null the list stays empty instead of
                // failing.
                ArduinoInfo arduinoInfo = Widget.arduinoInfo;
                List dati = new ArrayList();

                if(arduinoInfo != null) {
                    ArduinoInfo a = arduinoInfo;
                    dati.add(new DatiArduinoItem(R.string.tipo_arduino, a.nome));

                    // The library version is keyed by board type. A type with no entry shows "-".
                    String versione = (String) ArduinoInfo.versioneLibreria.get(Integer.valueOf(a.tipo));
                    dati.add(new DatiArduinoItem(R.string.versione_libreria,
                            versione == null ? "-" : versione));

                    dati.add(new DatiArduinoItem(R.string.pin_digitali, String.valueOf(a.pinDigitali)));
                    dati.add(new DatiArduinoItem(R.string.pin_analogici, String.valueOf(a.pinAnalogici)));

                    String pwmStringa = "-";
                    Collection pinPwm = a.pinPwm;
                    // An empty PWM collection shows "-" instead of a joined list.
                    if(!pinPwm.isEmpty()) {
                        pwmStringa = m.U0((Iterable) m.Y0(pinPwm), ", ", null, null, PinFormatter.PWM, 30);
                    }
                    dati.add(new DatiArduinoItem(R.string.pin_pwm, pwmStringa));

                    String serialStringa = "-";
                    int pinSeriale1 = a.pinSeriale1;
                    int pinSeriale2 = a.pinSeriale2;
                    // -1 marks an absent pin. Both serial pins must be set, e.g. 0 and 1 give "0,
                    // 1".
                    if(pinSeriale1 != -1 && pinSeriale2 != -1) {
                        Locale locale = Locale.ENGLISH;
                        String s = "%d, %d";
                        Object[] obj = new Object[2];
                        Object t = pinSeriale1;
                        obj[0] = t;
                        t = pinSeriale2;
                        obj[1] = t;
                        t = String.format(locale, s, obj);
                        serialStringa = (String) t;
                    }
                    dati.add(new DatiArduinoItem(R.string.pin_seriali, serialStringa));

                    // The set drops duplicate reserved pins but keeps first-seen order, e.g. [13,
                    // 2, 13] becomes [13, 2].
                    Set set = new LinkedHashSet();
                    Collection riservati = a.pinRiservati;
                    set.addAll(riservati);

                    String riservatiStringa = "-";
                    if(!set.isEmpty()) {
                        riservatiStringa = m.U0((Iterable) m.Y0(set), ", ", null, null, PinFormatter.RISERVATI, 30);
                    }
                    dati.add(new DatiArduinoItem(R.string.pin_riservati, riservatiStringa));

                    // The built-in LED row is added only for tipo 3 and above, and a pin of -1
                    // shows as "-".
                    if(a.tipo >= 3) {
                        String ledString = String.valueOf(a.pinLedBuiltin);
                        int led = a.pinLedBuiltin;
                        if(led == -1)
                            ledString = "-";

                        dati.add(new DatiArduinoItem(R.string.pin_led_builtin, ledString));
                    }
                }

                ActivityListDatiArduinoBinding binding4 = this.binding;
                ((ListView) binding4.listView).setAdapter(new DatiArduinoAdapter(this, dati));
                return;
            }
        }
        // This is reached only when one of the lookups above failed.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
