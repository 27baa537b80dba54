/*
 * Configures a custom widget, which has no real pin but an id from 1 to 6 and six value slots,
 * each with an enabled check box and a name field. onCreate hides the pin section, deserializes
 * the widget from "widget_json", copies its id into the pin and binds it. Without board data it
 * then disables every control; otherwise it fills the controls from the widget and builds the id
 * spinner. createResultIntent reads the controls back into the widget and replaces the
 * "widget_json" extra written by the base class.
 */
package it.Bratatix.arducontroller.ui.pages.confwidget;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import utils.DialogUtils;

import org.json.JSONObject;

import app.widget.CustomWidget;
import app.widget.BaseWidget;

public class ActivityConfWidgetCustom extends ActivityConfWidget {
    /**
     * Check box n and edit field n map to valueEnabledn and valueNamen, for n from 1 to 6.
     */
    public CheckBox checkBoxValue1, checkBoxValue2, checkBoxValue3, checkBoxValue4, checkBoxValue5,
            checkBoxValue6;
    public EditText editTextValue1, editTextValue2, editTextValue3, editTextValue4, editTextValue5,
            editTextValue6;
    public Spinner idSpinner;
    /**
     * Ids offered by idSpinner, in order, so position i maps to idList.get(i). It stays null
     * without board data.
     */
    public ArrayList<Integer> idList;
    public CustomWidget customWidget;

    @Override
    public final Intent createResultIntent() {
        Intent data = super.createResultIntent();
        // Without board data the form was left unfilled, so the widget goes back as bound.
        if (BaseWidget.arduinoData == null) return data;

        // The id is read by spinner position, so idList must match the spinner items one to one.
        customWidget.setCustomId(idList.get(idSpinner.getSelectedItemPosition()));
        customWidget.valueEnabled1 = checkBoxValue1.isChecked();
        customWidget.valueEnabled2 = checkBoxValue2.isChecked();
        customWidget.valueEnabled3 = checkBoxValue3.isChecked();
        customWidget.valueEnabled4 = checkBoxValue4.isChecked();
        customWidget.valueEnabled5 = checkBoxValue5.isChecked();
        customWidget.valueEnabled6 = checkBoxValue6.isChecked();
        // Each line assigns the name field and passes the same text to setValueName with its slot
        // number.
        customWidget.setValueName(1, customWidget.valueName1 = editTextValue1.getText().toString());
        customWidget.setValueName(2, customWidget.valueName2 = editTextValue2.getText().toString());
        customWidget.setValueName(3, customWidget.valueName3 = editTextValue3.getText().toString());
        customWidget.setValueName(4, customWidget.valueName4 = editTextValue4.getText().toString());
        customWidget.setValueName(5, customWidget.valueName5 = editTextValue5.getText().toString());
        customWidget.setValueName(6, customWidget.valueName6 = editTextValue6.getText().toString());

        // Overwrites the JSON put by super, which was serialized before these fields changed.
        data.putExtra("widget_json", customWidget.toString());
        return data;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, since it sets the content view.
        initLayout(R.layout.activity_conf_widget_custom);

        //Nasconde il pin
        findViewById(R.id.layoutConfPin).setVisibility(View.GONE);

        //Inizializzazione dei componenti visivi
        checkBoxValue1 = findViewById(R.id.checkBoxValue1);
        checkBoxValue2 = findViewById(R.id.checkBoxValue2);
        checkBoxValue3 = findViewById(R.id.checkBoxValue3);
        checkBoxValue4 = findViewById(R.id.checkBoxValue4);
        checkBoxValue5 = findViewById(R.id.checkBoxValue5);
        checkBoxValue6 = findViewById(R.id.checkBoxValue6);
        editTextValue1 = findViewById(R.id.editTextValue1);
        editTextValue2 = findViewById(R.id.editTextValue2);
        editTextValue3 = findViewById(R.id.editTextValue3);
        editTextValue4 = findViewById(R.id.editTextValue4);
        editTextValue5 = findViewById(R.id.editTextValue5);
        editTextValue6 = findViewById(R.id.editTextValue6);
        idSpinner = findViewById(R.id.idSpinner);

        //Parsing del customWidget
        String jsonResult = getIntent().getStringExtra("widget_json");
        customWidget = null;
        try {
            customWidget = CustomWidget.deserialize(this, new JSONObject(jsonResult));
        } catch (Exception exc) {
        }

        //Aggiornamento del pin, poiché nasconderemo il layout confPin
        customWidget.setPin(customWidget.customId);

        // Binding after setPin makes add or edit mode and the delete item follow the custom id;
        // the base menu hides delete for a custom widget whose pin is 0.
        bindWidget(customWidget);

        // Without board data every control is disabled. The return also skips the labels, id
        // spinner and link below.
        if (BaseWidget.arduinoData == null) {
            checkBoxValue1.setEnabled(false);
            checkBoxValue2.setEnabled(false);
            checkBoxValue3.setEnabled(false);
            checkBoxValue4.setEnabled(false);
            checkBoxValue5.setEnabled(false);
            checkBoxValue6.setEnabled(false);
            editTextValue1.setEnabled(false);
            editTextValue2.setEnabled(false);
            editTextValue3.setEnabled(false);
            editTextValue4.setEnabled(false);
            editTextValue5.setEnabled(false);
            editTextValue6.setEnabled(false);
            idSpinner.setEnabled(false);
            return;
        } else {
            //Modifica le checkBoxes
            final String VALORE =
                    DialogUtils.capitalize(getString(R.string.valore));
            // Each label is the capitalized value string followed by its slot number.
            checkBoxValue1.setText(String.format(Locale.ENGLISH, "%s %d", VALORE, 1));
            checkBoxValue2.setText(String.format(Locale.ENGLISH, "%s %d", VALORE, 2));
            checkBoxValue3.setText(String.format(Locale.ENGLISH, "%s %d", VALORE, 3));
            checkBoxValue4.setText(String.format(Locale.ENGLISH, "%s %d", VALORE, 4));
            checkBoxValue5.setText(String.format(Locale.ENGLISH, "%s %d", VALORE, 5));
            checkBoxValue6.setText(String.format(Locale.ENGLISH, "%s %d", VALORE, 6));

            //Aggiornamento grafico dei dati dell'oggetto recuperato
            checkBoxValue1.setChecked(customWidget.valueEnabled1);
            checkBoxValue2.setChecked(customWidget.valueEnabled2);
            checkBoxValue3.setChecked(customWidget.valueEnabled3);
            checkBoxValue4.setChecked(customWidget.valueEnabled4);
            checkBoxValue5.setChecked(customWidget.valueEnabled5);
            checkBoxValue6.setChecked(customWidget.valueEnabled6);
            editTextValue1.setText(customWidget.valueName1);
            editTextValue2.setText(customWidget.valueName2);
            editTextValue3.setText(customWidget.valueName3);
            editTextValue4.setText(customWidget.valueName4);
            editTextValue5.setText(customWidget.valueName5);
            editTextValue6.setText(customWidget.valueName6);
            // setupEditTexts is applied to all six name fields in one call.
            DialogUtils.setupEditTexts(
                    editTextValue1,
                    editTextValue2,
                    editTextValue3,
                    editTextValue4,
                    editTextValue5,
                    editTextValue6
            );

            //Inizializzazione dello spinner degli id
            idList = new ArrayList<>();
            // Holds ids already taken by other custom widgets.
            HashSet<Integer> pinUsateInCustom = CustomWidget.customIds;
            for (int id = 1; id <= 6; id++) {
                // The widget's own id is kept even if taken. For example, taken ids {1, 4} and own
                // id 4 give 2, 3, 4, 5, 6.
                if (id == customWidget.customId || !pinUsateInCustom.contains(id)) {
                    idList.add(id);
                }
            }
            // The spinner items are the ids as text, in idList order.
            String[] items = new String[idList.size()];
            for (int i = 0; i < idList.size(); i++) {
                items[i] = String.valueOf(idList.get(i));
            }
            DialogUtils.fillSpinner(idSpinner, items);
            // Selects the widget's own id, found by its position in idList.
            int posizionePinSelezionato = idList.indexOf(
                    customWidget.customId
            );
            idSpinner.setSelection(posizionePinSelezionato);
        }

        // Reached only with board data, because the no-data branch returns first.
        TextView linkTextView = findViewById(R.id.linkTextView);
        // LinkMovementMethod makes the anchor built below clickable once it is set from HTML.
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        String link = String.format(
                Locale.ENGLISH,
                "<a href=\"%s\">%s</a>",
                "https://www.apps.example/android_apps/arducontroller/examples/customwidget/",
                getString(R.string.esempio_custom_widget)
        );
        linkTextView.setText(DialogUtils.fromHtml(link));
    }
}
