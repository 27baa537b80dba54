/*
 * Configuration screen for a custom widget, which is identified by an id from 1 to 6 instead of a
 * pin. onCreate rebuilds the widget from the widget_json extra and binds it to the base form. When
 * board data is known, it fills six value checkboxes, six name fields and a spinner of free ids.
 * Without board data it disables them all. buildResultIntent checks the same board-data condition,
 * copies the form back into the widget and returns it as widget_json. The checkbox and name fields
 * are shared between the two methods.
 */
package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.widget.BaseWidget;
import app.widget.CustomWidget;

import utils.DialogUtils;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityConfWidgetCustom extends ActivityConfWidget {

    /**
     * The widget being edited; it is filled in onCreate and serialised again in buildResultIntent.
     */
    public CustomWidget config;

    public CheckBox
            checkBoxValue1, checkBoxValue2, checkBoxValue3,
            checkBoxValue4, checkBoxValue5, checkBoxValue6;

    public EditText
            editTextValue1, editTextValue2, editTextValue3,
            editTextValue4, editTextValue5, editTextValue6;

    public Spinner idSpinner;
    /**
     * The ids offered by idSpinner, in spinner order. It stays unset when there is no board data,
     * which is why buildResultIntent returns early in that case.
     */
    public ArrayList<Integer> idChoices;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_conf_widget_custom);
        // Custom widgets choose an id rather than a pin, so the pin row is hidden.
        findViewById(R.id.layoutConfPin).setVisibility(View.GONE);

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

        Intent intent = getIntent();
        String customWidgetJson = intent.getStringExtra("widget_json");
        config = null;
        try {
            config = CustomWidget.deserialize(this, new JSONObject(customWidgetJson));
        } catch (Exception e){
            // config stays null
        }
        // Copies the custom id into the pin slot before bindWidget reads the widget.
        config.setPin(config.customId);

        bindWidget(config);
        // Without board data every value control is disabled and left unfilled; buildResultIntent
        // tests the same condition and does not read them.
        if(BaseWidget.arduinoData == null) {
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
        }
        String valueLabel = DialogUtils.capitalize(getString(R.string.valore));
        // Each label is the capitalised value word followed by its slot number, and Locale.ENGLISH
        // keeps the digit fixed whatever the device locale.
        checkBoxValue1.setText(String.format(Locale.ENGLISH, "%s %d", valueLabel, 1));
        checkBoxValue2.setText(String.format(Locale.ENGLISH, "%s %d", valueLabel, 2));
        checkBoxValue3.setText(String.format(Locale.ENGLISH, "%s %d", valueLabel, 3));
        checkBoxValue4.setText(String.format(Locale.ENGLISH, "%s %d", valueLabel, 4));
        checkBoxValue5.setText(String.format(Locale.ENGLISH, "%s %d", valueLabel, 5));
        checkBoxValue6.setText(String.format(Locale.ENGLISH, "%s %d", valueLabel, 6));

        checkBoxValue1.setChecked(config.valueEnabled1);
        checkBoxValue2.setChecked(config.valueEnabled2);
        checkBoxValue3.setChecked(config.valueEnabled3);
        checkBoxValue4.setChecked(config.valueEnabled4);
        checkBoxValue5.setChecked(config.valueEnabled5);
        checkBoxValue6.setChecked(config.valueEnabled6);

        editTextValue1.setText(config.valueName1);
        editTextValue2.setText(config.valueName2);
        editTextValue3.setText(config.valueName3);
        editTextValue4.setText(config.valueName4);
        editTextValue5.setText(config.valueName5);
        editTextValue6.setText(config.valueName6);

        DialogUtils.prepareEditTexts(
                editTextValue1, editTextValue2, editTextValue3,
                editTextValue4, editTextValue5, editTextValue6);

        // ids 1..6 that are free, plus the one already used by this widget
        idChoices = new ArrayList<>();
        HashSet<Integer> customIds = CustomWidget.customIds;
        // For example, if ids 2 and 5 are taken and this widget holds 5, the list becomes 1, 3, 4,
        // 5, 6: id 2 is dropped and id 5 stays because it is this widget's own.
        for(int i=1; i<=6; i++) {
            if(i == config.customId || !customIds.contains(i))
                idChoices.add(i);
        }
        // Spinner position i shows idChoices.get(i). buildResultIntent relies on this order to
        // turn the selection back into an id.
        String[] choiceStrings = new String[idChoices.size()];
        for(int i=0; i<idChoices.size(); i++)
            choiceStrings[i] = String.valueOf(idChoices.get(i));

        DialogUtils.fillSpinner(idSpinner, choiceStrings);
        // With choices 1, 3, 4, 5, 6 and current id 5, indexOf gives position 3. The id is found
        // whenever it lies in 1..6, because the loop always keeps the widget's own id.
        int choiceIndex = idChoices.indexOf(config.customId);
        idSpinner.setSelection(choiceIndex);

        TextView linkTextView = findViewById(R.id.linkTextView);
        // LinkMovementMethod makes the HTML anchor set below respond to taps.
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The anchor text comes from a string resource, and fromHtml turns the markup into a
        // clickable span.
        String link = String.format(Locale.ENGLISH, "<a href=\"%s\">%s</a>",
                "https://www.appmaker.example/android_apps/arducontroller/examples/customwidget/",
                getString(R.string.esempio_custom_widget));
        linkTextView.setText(DialogUtils.fromHtml(link));
    }

    /**
     * Starts from the base result intent and, when board data is known, writes the id, the value
     * flags and the value names into config before serialising it.
     */
    @Override
    public final Intent buildResultIntent() {
        Intent intent = super.buildResultIntent();
        // Without board data the form was left unfilled, so the widget goes back as bound.
        if (BaseWidget.arduinoData == null) return intent;
        // Maps the spinner position back through idChoices: with choices 1, 3, 4, 5, 6, position 2
        // gives id 4.
        config.setCustomId(idChoices.get(idSpinner.getSelectedItemPosition()));
        config.valueEnabled1 = checkBoxValue1.isChecked();
        config.valueEnabled2 = checkBoxValue2.isChecked();
        config.valueEnabled3 = checkBoxValue3.isChecked();
        config.valueEnabled4 = checkBoxValue4.isChecked();
        config.valueEnabled5 = checkBoxValue5.isChecked();
        config.valueEnabled6 = checkBoxValue6.isChecked();

        // The assignment expression yields the string it stores, so the field and setValueName
        // receive the same text for each slot.
        config.setValueName(1, config.valueName1 = editTextValue1.getText().toString());
        config.setValueName(2, config.valueName2 = editTextValue2.getText().toString());
        config.setValueName(3, config.valueName3 = editTextValue3.getText().toString());
        config.setValueName(4, config.valueName4 = editTextValue4.getText().toString());
        config.setValueName(5, config.valueName5 = editTextValue5.getText().toString());
        config.setValueName(6, config.valueName6 = editTextValue6.getText().toString());

        // putExtra replaces any widget_json value already in the intent, so the updated config is
        // what the caller receives.
        intent.putExtra("widget_json", config.toString());
        return intent;
    }
}
