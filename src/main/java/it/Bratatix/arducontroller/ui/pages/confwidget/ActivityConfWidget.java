/*
 * Lets the user edit one board widget. Subclasses call initLayout, then bindWidget with a widget
 * parsed from the "widget_json" extra, then populatePinSpinner with the pins they allow, but only
 * when board data is present. The static BaseWidget.arduinoData is shared state read throughout.
 * When it is null, the form is disabled and createResultIntent skips copying the pin and name.
 * createResultIntent packs the widget's class id and string form into an Intent, and subclasses
 * extend it with their own fields. The delete menu item reuses it and finishes with RESULT_OK.
 */
package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import it.Bratatix.arducontroller.activity.GeneralActivity;
import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.DialogUtils;

import listeners.DismissListener;

import app.widget.CustomWidget;
import app.widget.BaseWidget;

public abstract class ActivityConfWidget extends GeneralActivity {
    public BaseWidget widget;
    /**
     * Set only in bindWidget: 1 when the bound widget's pin is -1 (adding), 2 otherwise (editing).
     */
    public int modalita;
    public EditText nomeEditText;
    public Button okButton;
    public Spinner pinSpinner;
    /**
     * Pin numbers in spinner order, so spinner position i maps to pins.get(i). It stays null until
     * populatePinSpinner runs, which subclasses skip without board data.
     */
    public List<Integer> pins;

    /**
     * Must run before bindWidget and populatePinSpinner, because it looks up the views they write
     * to.
     */
    public final void initLayout(int layoutRes) {
        setContentView(layoutRes);
        setActivityTitle(R.string.modifica_widget);

        pinSpinner = findViewById(R.id.pinSpinner);
        nomeEditText = findViewById(R.id.nomeEditText);
        okButton = findViewById(R.id.okButton);

        TextView pinTextView = findViewById(R.id.pinTextView);
        // The label is the pin string followed by a colon.
        pinTextView.setText(String.format("%s%s", getString(R.string.pin), ":"));

        // Without board data the name field and confirm button are disabled and a long toast is
        // shown.
        if (BaseWidget.arduinoData == null) {
            okButton.setEnabled(false);
            nomeEditText.setEnabled(false);
            Toast.makeText(this, R.string.dati_non_ricevuti, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The pin is read by spinner position from pins, so the list and spinner items must keep the
     * same order. The pin is left alone when pins was never filled.
     */
    public Intent createResultIntent() {
        if (BaseWidget.arduinoData != null) {
            if (pins != null) {
                int pin = pins.get(pinSpinner.getSelectedItemPosition());
                widget.setPin(pin);
            }

            widget.setName(nomeEditText.getText().toString());
        }

        // Creazione dell'Intent
        Intent data = new Intent();
        // The result carries the class id and the widget's string form under these two keys.
        data.putExtra("widget_class_id", widget.getClassId());
        data.putExtra("widget_json", widget.toString());
        return data;
    }

    /**
     * Stores the list, builds one label per pin, fills the spinner and selects pinSelezionato. For
     * example, a type 2 widget with pins [0, 3] gets "PIN A0" and "PIN A3". Any other type with
     * ledPin 13 and pins [12, 13] gets "PIN 12" and "PIN 13 (LED_BUILTIN)".
     */
    public final void populatePinSpinner(ArrayList<Integer> pins, int pinSelezionato) {
        this.pins = pins;
        String[] items = new String[pins.size()];
        // -1 when there is no board data, so no real pin gets the LED_BUILTIN mark.
        int ledBuiltin = (BaseWidget.arduinoData != null)
                ? BaseWidget.arduinoData.ledPin
                : -1;

        for (int i = 0; i < this.pins.size(); i++) {
            //Tipo 2: pin analogici
            if (widget.type == 2) {
                items[i] = String.format(
                        Locale.ENGLISH,
                        "%s A%d",
                        "PIN",
                        this.pins.get(i)
                );
            } else {
                String strLedBuiltin = (this.pins.get(i) == ledBuiltin)
                        ? " (LED_BUILTIN)"
                        : "";
                items[i] = String.format(
                        Locale.ENGLISH,
                        "%s %d%s",
                        "PIN",
                        this.pins.get(i),
                        strLedBuiltin
                );
            }
        }
        DialogUtils.fillSpinner(pinSpinner, items);
        pinSpinner.setSelection(this.pins.indexOf(pinSelezionato));

        // With no free pins, a dialog is shown whose OK button uses a DismissListener built on
        // this activity.
        if (pins.isEmpty()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.attenzione);
            alertDialogBuilder.setMessage(R.string.nessun_pin_disponibile);
            alertDialogBuilder.setPositiveButton(
                    android.R.string.ok,
                    new DismissListener(this)
            );
            alertDialogBuilder.create().show();
        }
    }

    /**
     * Stores the widget, puts its name in the field with the cursor at the end, and picks add or
     * edit mode from the pin.
     */
    public final void bindWidget(BaseWidget widget) {
        this.widget = widget;

        nomeEditText.setText(widget.name);
        nomeEditText.setSelection(nomeEditText.getText().toString().length());

        //Pin -1: widget non ancora aggiunto
        if (widget.pin == -1) {
            //Modalità aggiunta
            modalita = 1;
            okButton.setText(R.string.aggiungi_widget);
        } else {
            //Modalità modifica
            modalita = 2;
            okButton.setText(R.string.modifica_widget);
        }

        okButton.setOnClickListener(new SaveClickListener(this, 2));
        // Rebuilds the options menu so the delete item's visibility follows the widget just bound.
        invalidateOptionsMenu();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Item id 51 is matched in onOptionsItemSelected, and the item is always shown in the
        // action bar.
        menu.add(0, 51, 0, R.string.cancella_widget);
        MenuItem cancellaWidgetItem = menu.findItem(51);
        cancellaWidgetItem.setIcon(R.drawable.ic_delete_white_24dp);
        cancellaWidgetItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Before bindWidget the widget is null and the item stays visible. A custom widget hides
        // it when its pin is 0; any other widget hides it when its pin is -1, meaning not yet
        // added.
        if (widget != null) {
            if (widget instanceof CustomWidget) {
                cancellaWidgetItem.setVisible(widget.pin != 0);
            } else {
                cancellaWidgetItem.setVisible(
                        widget.pin != -1);
            }
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 51:
                // Builds the result from the current form values, then marks it as a deletion
                // request with 3 under "configurazione_widget".
                Intent data = createResultIntent();
                //Richiesta di eliminazione del widget
                data.putExtra("configurazione_widget", 3);
                setResult(Activity.RESULT_OK, data);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
