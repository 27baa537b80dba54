/*
 * Holds the widgets shown in one container and keeps the list order equal to the container's child
 * order. It joins the enabled widgets' value strings into one read command and sends it, along
 * with a general data request, through the DeviceCallback. It serializes the list as a JSON array
 * of each widget's JSON. setEnabledAll moves pins 0 and 1 between widget use and arduinoData's
 * reserved list.
 */
package app.widget;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.lannono.arducontroller.huawei.R;

import app.device.ArduinoData;
import app.device.DeviceCallback;

import java.util.ArrayList;

import org.json.JSONArray;

public final class WidgetList {
    public final DeviceCallback callback;
    public final ViewGroup container;
    public ArrayList<BaseWidget> widgets;
    /**
     * Counts general data requests: requestInitialData stops after 5, and nothing in this class
     * resets the count.
     */
    public int readRetries = 0;

    public WidgetList(LinearLayout container, DeviceCallback callback) {
        this.container = container;
        this.callback = callback;
        this.widgets = new ArrayList<>();
    }

    public final void setEnabledAll(boolean reserve) {
        // Digital widgets on pins 0 and 1 are disabled while those pins are reserved
        for (BaseWidget widget : this.widgets) {
            if (widget.type == 1) {
                int pin = widget.pin;
                if (pin != 0 && pin != 1) {
                    continue;
                }
                widget.setEnabled(!reserve);
            }
        }
        // Mirrors the flag in arduinoData: reserve adds pins 0 and 1, and otherwise both are
        // removed. This step is skipped when arduinoData is null.
        ArduinoData arduinoData = BaseWidget.arduinoData;
        if (arduinoData != null) {
            if (reserve) {
                arduinoData.addReservedPins(0, 1);
            } else {
                int[] pins = {0, 1};
                for (int i = 0; i < 2; i++) {
                    int pin = pins[i];
                    arduinoData.reservedPins.remove(pin);
                }
            }
        }
    }

    /**
     * Joins, with no separators, the value text of each enabled widget whose getValueText is not
     * null. An empty list gives an empty string.
     */
    public final String getValuesString() {
        StringBuilder sb = new StringBuilder();
        for (BaseWidget widget : this.widgets) {
            if (widget.getValueText() != null && widget.enabled) {
                sb.append(widget.getValueText());
            }
        }
        return sb.toString();
    }

    /**
     * A null widget is ignored. A widget whose id matches an existing one takes that index in both
     * the list and the container, so order is kept; a new id is appended to both.
     */
    public final void addOrReplace(BaseWidget widget) {
        if (widget != null) {
            int index = -1;
            BaseWidget existing = null;
            int i = 0;
            while (true) {
                if (i >= this.widgets.size()) {
                    break;
                }
                BaseWidget candidate = this.widgets.get(i);
                if (candidate.id == widget.id) {
                    existing = candidate;
                    index = i;
                    break;
                }
                i++;
            }
            ViewGroup viewGroup = this.container;
            if (index == -1) {
                this.widgets.add(widget);
                viewGroup.addView(widget.view);
                return;
            }
            this.widgets.remove(index);
            this.widgets.add(index, widget);
            viewGroup.removeView(existing.view);
            viewGroup.addView(widget.view, index);
        }
    }

    /**
     * Sends "?gen" with a status text at most 5 times in total, so the sixth call sends nothing.
     */
    public final void requestInitialData() {
        int retries = this.readRetries;
        if (retries < 5) {
            this.readRetries = retries + 1;
            this.callback.sendCommand("?gen", this.container.getContext().getString(R.string.lettura_dati_arduino));
        }
    }

    /**
     * The general request goes first, under its own limit; values are read only when the list is
     * not empty.
     */
    public final void refresh() {
        requestInitialData();
        if (!this.widgets.isEmpty()) {
            this.callback.sendCommand(getValuesString(), this.container.getContext().getString(R.string.lettura));
        }
    }

    @Override
    public final String toString() {
        JSONArray jsonArray = new JSONArray();
        for (BaseWidget widget : this.widgets) {
            jsonArray.put(widget.toJson());
        }
        return jsonArray.toString();
    }
}
