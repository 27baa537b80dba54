/*
 * Base for the widgets: each holds a pin, a pin type, a name, a value and an inflated view, and
 * serializes itself to and from JSON. createFromJson picks a subclass by class_id, and
 * fillFromJson restores the shared fields. toJson writes those fields back, and toString hands
 * that JSON to the config screen. Static state is shared by all widgets: arduinoData's reserved
 * pins drive labels, and two pin sets record the pins that type 1 and type 2 widgets occupy, kept
 * in step by setPin and by subclass release. A subclass must call setupView before setPin, setName
 * or updateLabel, as these use view and pinTextView.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.Bratatix.arducontroller.activity.ActivityConfWidget;
import it.lannono.arducontroller.huawei.R;

import app.device.ArduinoData;
import app.device.DeviceCallback;
import app.listeners.ViewClickHandler;
import utils.DialogUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWidget {
    public static ArduinoData arduinoData;
    public static HashSet<Integer> digitalPinSet;
    public static LayoutInflater layoutInflater;
    public static HashSet<Integer> analogPinSet;
    public final Context context;
    public View view;
    public int type;
    /**
     * -1 means no pin yet, and setPin then has nothing to remove from a pin set.
     */
    public int pin = -1;
    public DeviceCallback callback;
    public String name;
    public float value = -1.0f;
    public TextView pinTextView;
    public boolean enabled = true;
    public long id;

    /**
     * The first constructor call creates the static inflater, using that widget's context, and the
     * two pin sets. id starts as the current time in milliseconds until fillFromJson replaces it;
     * WidgetList.addOrReplace matches widgets by id.
     */
    public BaseWidget(Context context, int type) {
        this.context = context;
        this.id = System.currentTimeMillis();
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }
        if (digitalPinSet == null) {
            digitalPinSet = new HashSet<>();
        }
        if (analogPinSet == null) {
            analogPinSet = new HashSet<>();
        }
        this.type = type;
    }

    /**
     * Dispatches on class_id 10 to 18 to build and fill the matching subclass; 15, 17 and 18 use
     * the subclass's own parser. Only 10, 11 and 14 keep deviceCallback, and the others get null.
     * A missing key, an unknown id or a failed fill gives a null result, with any exception
     * printed.
     */
    public static BaseWidget createFromJson(JSONObject json, Context context, DeviceCallback deviceCallback) {
        try {
            int classId = json.getInt("class_id");
            if (classId == 10) {
                return (SwitchWidget) fillFromJson(new SwitchWidget(context), json, deviceCallback);
            }
            if (classId == 11) {
                return (PwmWidget) fillFromJson(new PwmWidget(context), json, deviceCallback);
            }
            if (classId == 12) {
                return (DigitalInputWidget) fillFromJson(new DigitalInputWidget(context), json, null);
            }
            if (classId == 13) {
                return (AnalogRawWidget) fillFromJson(new AnalogRawWidget(context), json, null);
            }
            if (classId == 14) {
                return (PushButtonWidget) fillFromJson(new PushButtonWidget(context), json, deviceCallback);
            }
            if (classId == 15) {
                return DhtWidget.fromJson(context, json);
            }
            if (classId == 16) {
                Ds18b20Widget ds18b20Widget = (Ds18b20Widget) fillFromJson(new Ds18b20Widget(context), json, null);
                try {
                    // umisura is required: if it is absent, the inner catch returns null. Only 0
                    // or 1 is copied to unit, and any other number keeps the widget's default.
                    // requireNonNull turns a failed fill into an exception caught here.
                    int unit = json.getInt("umisura");
                    Objects.requireNonNull(ds18b20Widget);
                    if (unit == 0 || unit == 1) {
                        ds18b20Widget.unit = unit;
                    }
                    return ds18b20Widget;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (classId == 17) {
                return Lm35Widget.fromJson(context, json);
            } else {
                if (classId == 18) {
                    return CustomWidget.deserialize(context, json);
                }
                throw new IllegalArgumentException("Impossibile deserializzare il Json, class id non riconosciuta: " + classId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies pin, id, the optional nome and tipo_pin onto an already constructed widget and
     * returns it. It returns null when json is null or a key is missing. Fields set before the
     * missing key stay set, including the pin registration that setPin makes.
     */
    public static BaseWidget fillFromJson(BaseWidget widget, JSONObject json, DeviceCallback deviceCallback) {
        if (json == null) {
            return null;
        }
        try {
            // setPin runs while type still holds the constructor's value, so the pin set it
            // updates depends on the subclass, not on the tipo_pin read below.
            widget.setPin(json.getInt("pin"));
            widget.callback = deviceCallback;
            widget.id = json.getLong("id");
            if (json.has("nome")) {
                widget.setName(json.getString("nome"));
            }
            // Inverse of toJson: tipo_pin 0, 1 and 2 become type 1, 2 and 3; any other number
            // leaves the constructor's type.
            if (json.getInt("tipo_pin") == 0) {
                widget.type = 1;
            } else if (json.getInt("tipo_pin") == 1) {
                widget.type = 2;
            } else if (json.getInt("tipo_pin") == 2) {
                widget.type = 3;
            }
            return widget;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the string and fills the given widget with no callback; a null string or bad JSON
     * gives null.
     */
    public static BaseWidget createFromJsonString(BaseWidget widget, String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            return fillFromJson(widget, new JSONObject(jsonString), null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs view from setupView. A null or empty name hides the name label; any other name is
     * shown in it.
     */
    public final void setName(String name) {
        this.name = name;
        TextView textView = (TextView) this.view.findViewById(it.lannono.arducontroller.huawei.R.id.nomeTextView);
        textView.setText(name);
        if (name == null || name.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds "<pin text> <number><suffix>": type 2 adds an A prefix, and a type 1 pin listed in
     * arduinoData.reservedPins adds " - <reserved text>". Pin 3 of type 2 gives "<pin text> A3".
     * Locale.ENGLISH keeps the formatting fixed.
     */
    public void updateLabel() {
        String pinLabel = String.valueOf(this.pin);
        if (this.type == 2) {
            pinLabel = "A" + pinLabel;
        }
        String reservedSuffix = "";
        if (this.type == 1 && arduinoData != null && arduinoData.reservedPins.contains(this.pin)) {
            reservedSuffix = " - " + context.getString(R.string.riservato);
        }
        this.pinTextView.setText(String.format(Locale.ENGLISH, "%s %s%s", context.getString(R.string.pin), pinLabel, reservedSuffix));
    }

    /**
     * For types 1 and 2, updates the matching shared set: the old pin is removed unless it is
     * still -1, then the new one is added. Moving a type 2 widget from 3 to 5 leaves 5 in
     * analogPinSet and not 3. Other types skip the sets, and the label is redrawn in every case.
     */
    public final void setPin(int pin) {
        if (this.type == 1) {
            int oldPin = this.pin;
            if (oldPin == -1) {
                digitalPinSet.add(pin);
            } else {
                digitalPinSet.remove(oldPin);
                digitalPinSet.add(pin);
            }
        } else if (this.type == 2) {
            int oldPin = this.pin;
            if (oldPin == -1) {
                analogPinSet.add(pin);
            } else {
                analogPinSet.remove(oldPin);
                analogPinSet.add(pin);
            }
        }
        this.pin = pin;
        updateLabel();
    }

    /**
     * Passes this widget's JSON as widget_json and the shared arduinoData as dati_arduino, with
     * request code 1. context must be an Activity, or the cast throws.
     */
    public final void openConfigActivity(Class<? extends ActivityConfWidget> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("widget_json", toString());
        intent.putExtra("dati_arduino", arduinoData);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * This must run before setPin or updateLabel, which need pinTextView.
     * The margins are 6dp left and right and 4dp top and bottom.
     */
    public final void setupView(View widgetView) {
        this.view = widgetView;
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int horizontalMargin = (int) DialogUtils.dpToPx(context, 6.0f);
        int verticalMargin = (int) DialogUtils.dpToPx(context, 4.0f);
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        widgetView.setLayoutParams(layoutParams);
        ((ImageView) widgetView.findViewById(R.id.configButton)).setOnClickListener(new ViewClickHandler(this, 3));
        this.pinTextView = (TextView) widgetView.findViewById(R.id.pinTextView);
    }

    /**
     * Writes tipo_pin by reversing fillFromJson's mapping, and omits it for a type outside 1 to 3,
     * which fillFromJson then cannot read back. A null name removes the nome key under Android's
     * JSONObject.put, which matches the has check on read.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.id);
            json.put("pin", this.pin);
            json.put("nome", this.name);
            json.put("class_id", getClassId());
            if (this.type == 1) {
                json.put("tipo_pin", 0);
            } else if (this.type == 2) {
                json.put("tipo_pin", 1);
            } else if (this.type == 3) {
                json.put("tipo_pin", 2);
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    public abstract int getClassId();

    public abstract int getIconResId();

    public abstract String getValueText();

    public abstract int getTitleResId();

    @Override
    public final String toString() {
        return toJson().toString();
    }

    public abstract void openConfig();

    public abstract void release();

    /**
     * Stores the flag that WidgetList.getValuesString checks, then redraws the label.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateLabel();
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Does nothing here; it is not final, so subclasses can override it.
     */
    public void setValueQuiet(float value) {
    }
}
