/*
 * Widget that shows up to six named values under a numeric custom id instead of a pin. The id is
 * tracked in the shared customIds set through setCustomId and freed by release or by a failed
 * deserialize. deserialize restores the id, six enable flags and optional names. Each setValueName
 * rebuilds a display title and calls refreshValues, which packs the enabled values into the first
 * ValueViews and hides the rest. toJson adds these fields to the base JSON, and getValueText
 * builds the command string from customId.
 */
package app.widget;

import android.content.Context;
import android.view.View;

import it.Bratatix.arducontroller.ValueView;
import it.Bratatix.arducontroller.activity.ActivityConfWidgetCustom;
import it.lannono.arducontroller.huawei.R;

import app.device.Command;
import utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONObject;

public final class CustomWidget extends BaseWidget {
    /**
     * Ids held by custom widgets, shared across instances and created by the first constructor.
     */
    public static HashSet<Integer> customIds;
    /**
     * Display titles and values for slots 1 to 6 sit at indexes 0 to 5. A title stays null until
     * setValueName fills it, and refreshValues reads both arrays.
     */
    public final String[] valueNames;
    public final String[] valueValues;
    public final ValueView valueView1;
    public final ValueView valueView2;
    public final ValueView valueView3;
    public final ValueView valueView4;
    public final ValueView valueView5;
    public final ValueView valueView6;
    public int customId;
    /**
     * Names exactly as stored in JSON, possibly blank or null, kept apart from the display titles
     * in valueNames.
     */
    public String valueName1;
    public String valueName2;
    public String valueName3;
    public String valueName4;
    public String valueName5;
    public String valueName6;
    /**
     * In refreshValues, each enabled slot takes the next visible ValueView.
     */
    public boolean valueEnabled1 = true;
    public boolean valueEnabled2 = true;
    public boolean valueEnabled3 = true;
    public boolean valueEnabled4 = true;
    public boolean valueEnabled5 = true;
    public boolean valueEnabled6 = true;
    public final String valueTitlePrefix;

    public CustomWidget(Context context) {
        // Type 3, so setPin leaves the shared pin sets alone and the pin is only serialized.
        super(context, 3);
        View widgetView = layoutInflater.inflate(R.layout.widget_custom, null);
        setupView(widgetView);
        this.valueView1 = (ValueView) widgetView.findViewById(R.id.valueView1);
        this.valueView2 = (ValueView) widgetView.findViewById(R.id.valueView2);
        this.valueView3 = (ValueView) widgetView.findViewById(R.id.valueView3);
        this.valueView4 = (ValueView) widgetView.findViewById(R.id.valueView4);
        this.valueView5 = (ValueView) widgetView.findViewById(R.id.valueView5);
        this.valueView6 = (ValueView) widgetView.findViewById(R.id.valueView6);
        this.valueTitlePrefix = DialogUtils.formatTitle(context.getString(R.string.valore));
        this.valueNames = new String[]{null, null, null, null, null, null};
        this.valueValues = new String[]{null, null, null, null, null, null};
        if (customIds == null) {
            customIds = new HashSet<>();
        }
    }

    /**
     * Fills the base fields, then reads the required id_widget_custom and the six abilita_valore
     * flags, and the optional nome_valore names. A missing key ends in the catch with a null
     * result. A null fill throws in setCustomId before any id is taken, so customWidget is null
     * when the catch runs.
     */
    public static CustomWidget deserialize(Context context, JSONObject json) {
        CustomWidget customWidget = (CustomWidget) fillFromJson(new CustomWidget(context), json, null);
        try {
            customWidget.setCustomId(json.getInt("id_widget_custom"));
            // Flags load before names, so the refreshValues that each setValueName triggers
            // already hides the disabled slots.
            customWidget.valueEnabled1 = json.getBoolean("abilita_valore_1");
            customWidget.valueEnabled2 = json.getBoolean("abilita_valore_2");
            customWidget.valueEnabled3 = json.getBoolean("abilita_valore_3");
            customWidget.valueEnabled4 = json.getBoolean("abilita_valore_4");
            customWidget.valueEnabled5 = json.getBoolean("abilita_valore_5");
            customWidget.valueEnabled6 = json.getBoolean("abilita_valore_6");
            if (json.has("nome_valore_1")) {
                String name = json.getString("nome_valore_1");
                customWidget.valueName1 = name;
                customWidget.setValueName(1, name);
            }
            if (json.has("nome_valore_2")) {
                String name = json.getString("nome_valore_2");
                customWidget.valueName2 = name;
                customWidget.setValueName(2, name);
            }
            if (json.has("nome_valore_3")) {
                String name = json.getString("nome_valore_3");
                customWidget.valueName3 = name;
                customWidget.setValueName(3, name);
            }
            if (json.has("nome_valore_4")) {
                String name = json.getString("nome_valore_4");
                customWidget.valueName4 = name;
                customWidget.setValueName(4, name);
            }
            if (json.has("nome_valore_5")) {
                String name = json.getString("nome_valore_5");
                customWidget.valueName5 = name;
                customWidget.setValueName(5, name);
            }
            if (json.has("nome_valore_6")) {
                String name = json.getString("nome_valore_6");
                customWidget.valueName6 = name;
                customWidget.setValueName(6, name);
            }
            return customWidget;
        } catch (Exception e) {
            e.printStackTrace();
            // The id taken above is freed again, as the widget is not loaded.
            if (customWidget != null) customIds.remove(customWidget.customId);
            return null;
        }
    }

    /**
     * Trims the text and, if it parses as a double, reformats it through
     * DialogUtils.formatDecimal. Otherwise it returns the trimmed text, so " on " gives "on". A
     * null argument throws inside the try and comes back as null.
     */
    public static String decode(String value) {
        try {
            value = value.trim();
            value = DialogUtils.formatDecimal(16, 0, Double.parseDouble(value));
        } catch (Exception e) {
            // Not a number: the text is returned as it is
        }
        return value;
    }

    @Override
    public final int getClassId() {
        return 18;
    }

    @Override
    public final String getValueText() {
        return Command.create(11, this.customId, 0.0f).toString();
    }

    @Override
    public final int getIconResId() {
        return R.drawable.widget_icon_custom;
    }

    @Override
    public final int getTitleResId() {
        return R.string.widget_custom;
    }

    @Override
    public final void release() {
        customIds.remove(this.customId);
    }

    @Override
    public final void updateLabel() {
        this.pinTextView.setText(String.format(Locale.ENGLISH, "%s %s", context.getString(R.string.widget_custom), this.customId));
    }

    @Override
    public final void openConfig() {
        openConfigActivity(ActivityConfWidgetCustom.class);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.valueView1.setEnabled(enabled);
        this.valueView2.setEnabled(enabled);
        this.valueView3.setEnabled(enabled);
        this.valueView4.setEnabled(enabled);
        this.valueView5.setEnabled(enabled);
        this.valueView6.setEnabled(enabled);
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("id_widget_custom", this.customId);
            json.put("abilita_valore_1", this.valueEnabled1);
            json.put("abilita_valore_2", this.valueEnabled2);
            json.put("abilita_valore_3", this.valueEnabled3);
            json.put("abilita_valore_4", this.valueEnabled4);
            json.put("abilita_valore_5", this.valueEnabled5);
            json.put("abilita_valore_6", this.valueEnabled6);
            json.put("nome_valore_1", this.valueName1);
            json.put("nome_valore_2", this.valueName2);
            json.put("nome_valore_3", this.valueName3);
            json.put("nome_valore_4", this.valueName4);
            json.put("nome_valore_5", this.valueName5);
            json.put("nome_valore_6", this.valueName6);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects the title and value of each enabled slot in order, then fills the views from the
     * top and hides the rest. With only slots 2 and 5 enabled, valueView1 shows slot 2, valueView2
     * shows slot 5, and views 3 to 6 are gone.
     */
    public final void refreshValues() {
        boolean firstEnabled = this.valueEnabled1;
        String[] names = this.valueNames;
        String[] values = this.valueValues;
        ArrayList titles = new ArrayList();
        ArrayList shownValues = new ArrayList();
        if (firstEnabled) {
            titles.add(names[0]);
            shownValues.add(values[0]);
        }
        if (this.valueEnabled2) {
            titles.add(names[1]);
            shownValues.add(values[1]);
        }
        if (this.valueEnabled3) {
            titles.add(names[2]);
            shownValues.add(values[2]);
        }
        if (this.valueEnabled4) {
            titles.add(names[3]);
            shownValues.add(values[3]);
        }
        if (this.valueEnabled5) {
            titles.add(names[4]);
            shownValues.add(values[4]);
        }
        if (this.valueEnabled6) {
            titles.add(names[5]);
            shownValues.add(values[5]);
        }
        ValueView[] valueViews = {this.valueView1, this.valueView2, this.valueView3, this.valueView4, this.valueView5, this.valueView6};
        for (int i = 0; i < 6; i++) {
            ValueView valueView = valueViews[i];
            if (i < shownValues.size()) {
                valueView.setVisibility(View.VISIBLE);
                valueView.setTitle((String) titles.get(i));
                valueView.setValue((String) shownValues.get(i));
            } else {
                valueView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 0 means no id yet, so nothing is removed; otherwise the old id is freed first. Moving from 4
     * to 7 leaves 7 in customIds and not 4. The label is redrawn afterwards.
     */
    public final void setCustomId(int customId) {
        int oldId = this.customId;
        if (oldId == 0) {
            customIds.add(customId);
        } else {
            customIds.remove(oldId);
            customIds.add(customId);
        }
        this.customId = customId;
        updateLabel();
    }

    /**
     * number must be 1 to 6, or the array index throws. A null or blank name becomes "<prefix>
     * <number>", so number 3 gives "<prefix> 3". All six views are refreshed after each call.
     */
    public final void setValueName(int number, String name) {
        int index = number - 1;
        String[] names = this.valueNames;
        if (name == null || name.trim().isEmpty()) {
            names[index] = String.format(Locale.ENGLISH, "%s %d", this.valueTitlePrefix, number);
        } else {
            names[index] = name;
        }
        refreshValues();
    }
}
