/*
 * Shows a grid of widget kinds the user can pick from, with the choice of kinds taken from the
 * integer extra "tipo_widget". onCreate fills the widgets array, and both WidgetGridAdapter and
 * the click listener read that same array, so grid position i is always widgets[i]. Tapping a cell
 * calls openConfig on that widget instance. When a later activity returns RESULT_OK to this one,
 * its data Intent is passed back to this activity's own caller and the picker closes.
 */
package it.Bratatix.arducontroller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

import app.widget.AnalogRawWidget;
import app.widget.BaseWidget;
import app.widget.CustomWidget;
import app.widget.DhtWidget;
import app.widget.Ds18b20Widget;
import app.widget.DigitalInputWidget;
import app.widget.Lm35Widget;
import app.widget.PushButtonWidget;
import app.widget.PwmWidget;
import app.widget.SwitchWidget;

public class ActivityGridWidgets extends GeneralActivity {
    /**
     * Built once in onCreate and never resized. The adapter holds the same array, so it is the
     * single source for both drawing cells and handling clicks.
     */
    public BaseWidget[] widgets;

    /**
     * An OK result is forwarded unchanged and ends the picker. Any other result only records
     * RESULT_CANCELED and leaves the grid open, so the user can pick again.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else setResult(Activity.RESULT_CANCELED);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_widgets);
        setActionBarTitle(R.string.aggiungi_widget);

        GridView view = findViewById(R.id.gridView);

        // A missing extra yields 0, which reaches the default branch below. The caller must pass
        // 1, 2 or 3.
        int tipoWidget = getIntent().getIntExtra("tipo_widget", 0);

        // The widgets offered depend on the kind of widget requested
        switch(tipoWidget) {
            case 1:
                widgets = new BaseWidget[3];
                widgets[0] = new SwitchWidget(this);
                widgets[1] = new PushButtonWidget(this);
                widgets[2] = new PwmWidget(this);
                break;

            case 2:
                widgets = new BaseWidget[4];
                widgets[0] = new DigitalInputWidget(this);
                widgets[1] = new DhtWidget(this);
                widgets[2] = new Ds18b20Widget(this);
                widgets[3] = new CustomWidget(this);
                break;

            case 3:
                widgets = new BaseWidget[3];
                widgets[0] = new AnalogRawWidget(this);
                widgets[1] = new Lm35Widget(this);
                widgets[2] = new CustomWidget(this);
                break;

            // Any other value, including the 0 from a missing extra, makes onCreate throw, and the
            // activity never shows.
            default:
                throw new IllegalArgumentException("Valore tipo widget non gestito: " + tipoWidget);
        }

        WidgetGridAdapter adapter = new WidgetGridAdapter(widgets);
        view.setAdapter(adapter);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position can index the array directly because the adapter's count is
                // widgets.length.
                widgets[position].openConfig();
            }
        });
    }

    /**
     * Caches a cell's child views in its tag, so findViewById runs only when a cell is first
     * inflated and not on every recycle.
     */
    public static final class GridWidgetHolder {
        public ImageView icon;
        public TextView title;
    }

    /**
     * Declared as a raw ArrayAdapter, but getCount, getItem and getView all read the widgets array
     * directly instead of the base class's storage.
     */
    public final class WidgetGridAdapter extends ArrayAdapter {
        public final BaseWidget[] widgets;

        public WidgetGridAdapter(BaseWidget[] widgets) {
            super(ActivityGridWidgets.this, R.layout.scelta_widget, widgets);
            this.widgets = widgets;
        }

        @Override public int getCount() {
            return widgets.length;
        }

        @Override public Object getItem(int position) {
            return widgets[position];
        }

        /**
         * Every cell reports id 0. Clicks are resolved by position only, so ids are never needed.
         */
        @Override public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when the grid offers one. Only a fresh cell gets inflated and has a
         * holder attached, and recycled cells get their holder back from the tag.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            GridWidgetHolder holder;
            View rowView = convertView;
            if(rowView == null) {
                rowView = LayoutInflater.from(ActivityGridWidgets.this)
                        .inflate(R.layout.scelta_widget, parent, false);

                holder = new GridWidgetHolder();
                holder.icon = rowView.findViewById(R.id.imageView);
                holder.title = rowView.findViewById(R.id.textView);
                rowView.setTag(holder);
            } else {
                holder = (GridWidgetHolder) rowView.getTag();
            }

            BaseWidget widget = widgets[position];
            holder.title.setText(widget.getTitleResId());
            holder.icon.setImageResource(widget.getIconResId());

            return rowView;
        }
    }
}
