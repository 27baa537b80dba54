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

/**
 * Lists each language with its translator, one table row per entry.
 */
public class FragmentTraduzioni extends MyFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_traduzioni, viewGroup, false);
        TableLayout tablelayout = (TableLayout) rootView.findViewById(R.id.layout_traduzioni);
        List valori = Lingue.getValues();
        // Sorts the returned list in place by TranslatorInfo's natural ordering. Elements that are
        // not Comparable would make this throw ClassCastException.
        Collections.sort(valori);
        Iterator iterator = valori.iterator();

        while (iterator.hasNext()) {
            FaqLocale translator_info = (FaqLocale) iterator.next();
            // The row is not attached when inflated; it is added to the table after both texts are
            // set.
            View view2 = inflater.inflate(R.layout.riga_traduttori, tablelayout, false);

            TextView textview;
            CharSequence text;
            TableRow view = (TableRow) view2;
            textview = (TextView) view.findViewById(R.id.linguaTextView);
            text = translator_info.language;
            textview.setText(text);

            TextView translatorTextView = (TextView) view.findViewById(R.id.traduttoreTextView);
            text = translator_info.translators;
            translatorTextView.setText(text);

            tablelayout.addView(view);
        }

        return rootView;

    }
}
