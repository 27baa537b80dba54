/*
 * Builds the credits page. It sets a clickable Arduino link and a gradient separator, then adds
 * one row per third-party library from a LibraryList, after appending three entries to that list.
 * Each row shows the library name, its URL as a link or as plain text depending on the list's
 * showLinks flag, and a "License" label. The label is tappable when the library has a license and
 * removed from the layout when it does not.
 */
package it.Bratatix.arducontroller.ui.pages.various;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import credits.LibraryInfo;
import credits.LibraryList;
import dialog.ClickActionListener;
import it.lannono.androidutilsx.ui.MyFragment;
import it.lannono.arducontroller.huawei.R;

import utils.DialogUtils;

public class FragmentCrediti extends MyFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_crediti, viewGroup, false);
        TextView textView = view.findViewById(R.id.linkArduino);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(DialogUtils.fromHtml("<a href=\"https://www.arduino.cc\">https://www.arduino.cc</a>"));
        ImageView imageView = view.findViewById(R.id.separatore);
        // The separator fades from the accent color in the middle to transparent at both ends.
        int[] colori = new int[]{Color.TRANSPARENT, DialogUtils.getColorFromAttr(getContext(), R.attr.colorAccent),
                Color.TRANSPARENT};
        Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                colori);
        imageView.setImageDrawable(drawable);
        LinearLayout linearLayout = view.findViewById(R.id.layout_librerie);
        // The three libraries are added to whatever getLibraries already holds, so the loop below
        // draws every entry, not just these three.
        LibraryList librariesList = new LibraryList(getContext());
        librariesList.getLibraries().add(new LibraryInfo("Commons Net", "http://commons.apache.org",
                R.raw.apache_license_v2, null));
        librariesList.getLibraries().add(new LibraryInfo("Appirater-Android",
                "https://github.com/drewjw81/appirater-android", R.raw.appirater_license, null));
        librariesList.getLibraries().add(new LibraryInfo("PhotoView",
                "https://github.com/chrisbanes/PhotoView", R.raw.license_photoview, null));
        for (LibraryInfo libraryInfo : librariesList.getLibraries()) {
            Context context = librariesList.getContext();
            // Each row is inflated with the container as parent, so its layout params resolve
            // correctly, but it is not attached; addView at the end of the loop attaches it.
            View row = LayoutInflater.from(context).inflate(R.layout.riga_libreria, linearLayout, false);
            TextView nomeTextView = row.findViewById(R.id.nomeTextView);
            // The name is followed by the punt_colon string resource, so the punctuation can
            // change with the locale.
            nomeTextView.setText(String.format("%s%s", libraryInfo.getName(), context.getString(R.string.punt_colon)));
            TextView urlTextView = row.findViewById(R.id.urlTextView);
            // When showLinks is set, the URL is wrapped in an anchor whose text is also the URL,
            // and LinkMovementMethod makes it clickable. Otherwise the raw URL is shown as plain
            // text.
            if (librariesList.getShowLinks()) {
                urlTextView.setMovementMethod(LinkMovementMethod.getInstance());
                String url = libraryInfo.getUrl();
                urlTextView.setText(DialogUtils.fromHtml(String.format("<a href=\"%s\">%s</a>", url, url)));
            } else {
                urlTextView.setText(libraryInfo.getUrl());
            }

            TextView licenzaTextView = row.findViewById(R.id.licenzaTextView);
            if (libraryInfo.getHasLicense()) {
                SpannableString spannableString = new SpannableString("License");
                // The span runs from 0 to 7, which is exactly the length of "License", so the
                // whole word is underlined.
                spannableString.setSpan(new UnderlineSpan(), 0, 7, 0);
                licenzaTextView.setText(spannableString);
                // The click is handed to ClickActionListener along with the list and this library,
                // and the integer 1 selects its action.
                licenzaTextView.setOnClickListener(new ClickActionListener(librariesList, libraryInfo, 1));
            } else {
                // Libraries without a license have their label removed from the layout.
                licenzaTextView.setVisibility(View.GONE);
            }

            linearLayout.addView(row);
        }

        return view;
    }
}
