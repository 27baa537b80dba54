/*
 * Lets the user choose a widget from a grid. onCreate fills widgetOptions with sample widgets
 * chosen by the "tipo_widget" extra and hands them to WidgetOptionsAdapter, and
 * WidgetOptionClickListener handles taps. onActivityResult passes a successful result from a child
 * activity on to this activity's caller and finishes. Any other result only marks this activity as
 * cancelled and leaves it open.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import it.Bratatix.arducontroller.ui.pages.various.GeneralActivity;
import it.lannono.arducontroller.huawei.R;

import components.WidgetOptionClickListener;
import components.WidgetOptionsAdapter;

import widgets.Widget;
import widgets.WidgetPulsanteSingolo;
import widgets.WidgetTemperatura;
import widgets.WidgetSlider;
import widgets.WidgetGrafico;
import widgets.WidgetPulsanteDoppio;
import widgets.WidgetLuce;
import widgets.WidgetPulsante;
import widgets.WidgetTesto;
import widgets.WidgetSwitch;

public class ActivityGridWidgets extends GeneralActivity {
    public Widget[] widgetOptions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_widgets);

        setActivityTitle(R.string.aggiungi_widget);

        GridView gridWidget = findViewById(R.id.gridView);

        // Each of the values 1, 2 and 3 selects a fixed set. 1 gives switch, button and text. 2
        // gives double button, slider, graph and temperature. 3 gives single button, light and
        // temperature. A missing extra reads as 0 and, like any other value, throws
        // IllegalArgumentException.
        int tipoWidget = getIntent().getIntExtra("tipo_widget", 0);
        switch (tipoWidget) {
            case 2:
                widgetOptions = new Widget[4];
                widgetOptions[0] = new WidgetPulsanteDoppio(this, -1);
                widgetOptions[1] = new WidgetSlider(this, -1);
                widgetOptions[2] = new WidgetGrafico(this);
                widgetOptions[3] = new WidgetTemperatura(this);
                break;

            case 3:
                widgetOptions = new Widget[3];
                widgetOptions[0] = new WidgetPulsanteSingolo(this, -1);
                widgetOptions[1] = new WidgetLuce(this);
                widgetOptions[2] = new WidgetTemperatura(this);
                break;

            case 1:
                widgetOptions = new Widget[3];
                widgetOptions[0] = new WidgetSwitch(this);
                widgetOptions[1] = new WidgetPulsante(this);
                widgetOptions[2] = new WidgetTesto(this);
                break;

            default: throw new IllegalArgumentException("Valore tipo widget non gestito: "+tipoWidget);
        }

        gridWidget.setAdapter(new WidgetOptionsAdapter(this, widgetOptions));
        gridWidget.setOnItemClickListener(new WidgetOptionClickListener(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data intent is passed on unchanged, so the caller receives whatever the child
        // activity returned.
        if(resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else
            setResult(Activity.RESULT_CANCELED);
    }
}
