/*
 * Builds a table of translation credits. It sorts the FaqLocale list from Lingue.getValues by
 * natural order and adds one row per locale showing its language and translators.
 */
package it.Bratatix.arducontroller.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.Bratatix.arducontroller.utils.Lingue;
import it.lannono.androidutilsx.ui.MyFragment;
import it.lannono.arducontroller.huawei.R;

import java.util.Collections;
import java.util.List;

import locale.FaqLocale;

public class FragmentTraduzioni extends MyFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_traduzioni, container, false);

        TableLayout layoutTraduzioni = rootView.findViewById(R.id.layout_traduzioni);

        List<FaqLocale> codiciLingue = Lingue.getValues();
        // Sorts the returned list in place, which requires FaqLocale to be Comparable.
        Collections.sort(codiciLingue);
        for(FaqLocale locale : codiciLingue) {
            // The row is inflated against the table for its layout params but not attached, and
            // addView attaches it afterward.
            TableRow row = (TableRow) inflater.inflate(R.layout.riga_traduttori, layoutTraduzioni,
                    false);
            TextView linguaTextView = row.findViewById(R.id.linguaTextView);
            linguaTextView.setText(locale.language);
            TextView traduttoreTextView = row.findViewById(R.id.traduttoreTextView);
            traduttoreTextView.setText(locale.translators);
            layoutTraduzioni.addView(row);
        }

        return rootView;
    }
}
