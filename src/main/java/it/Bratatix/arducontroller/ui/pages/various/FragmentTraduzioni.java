/*
 * Builds the translations page. It fills a table with one row per entry from Lingue.getValues(),
 * each row showing a language and its translators, in sorted order.
 */
package it.Bratatix.arducontroller.ui.pages.various;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import locale.FaqLocale;

import it.Bratatix.arducontroller.utils.Lingue;
import it.lannono.androidutilsx.ui.MyFragment;
import it.lannono.arducontroller.huawei.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FragmentTraduzioni extends MyFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_traduzioni, viewGroup, false);
        TableLayout tablelayout = rootView.findViewById(R.id.layout_traduzioni);
        List valori = Lingue.getValues();
        // The list is sorted in place using its elements' natural ordering, so every element must
        // be Comparable with the others, or the sort throws ClassCastException.
        Collections.sort(valori);
        Iterator iterator = valori.iterator();

        while (iterator.hasNext()) {
            // Each element is cast to FaqLocale, and its language and translators fields fill the
            // two cells of the row.
            FaqLocale locale = (FaqLocale) iterator.next();
            // The row is inflated against the table so that it gets TableLayout params, and it is
            // added explicitly at the end of the loop.
            TableRow row = (TableRow) inflater.inflate(R.layout.riga_traduttori, tablelayout, false);

            TextView languageTextView = row.findViewById(R.id.linguaTextView);
            languageTextView.setText(locale.language);

            TextView translatorTextView = row.findViewById(R.id.traduttoreTextView);
            translatorTextView.setText(locale.translators);

            tablelayout.addView(row);
        }

        return rootView;

    }
}
