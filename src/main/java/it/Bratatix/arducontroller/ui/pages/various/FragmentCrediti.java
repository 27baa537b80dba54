package it.Bratatix.arducontroller.ui.pages.various;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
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

import java.util.Arrays;
import java.util.Iterator;

import utils.DialogUtils;

/**
 * Credits page with an Arduino link, an accent-colored separator and one row per bundled library.
 */
public class FragmentCrediti extends MyFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_crediti, viewGroup, false);
        TextView textView = view.findViewById(R.id.linkArduino);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(DialogUtils.fromHtml("<a href=\"https://www.arduino.cc\">https://www.arduino.cc</a>"));
        View viewCasted1 = view.findViewById(R.id.separatore);
        View viewCasted = viewCasted1;
        ImageView imageView = (ImageView) viewCasted;
        // 0 is a fully transparent color, so the separator fades from the accent color in the
        // middle to transparent at both ends.
        int[] colori = new int[]{0, DialogUtils.getColorFromAttr(getContext(), R.attr.colorAccent), 0};
        Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                colori);
        imageView.setImageDrawable(drawable);
        LinearLayout linearLayout = view.findViewById(R.id.layout_librerie);
        LibraryList librariesList = new LibraryList(getContext());
        // Rows appear in the order in which the libraries are added here.
        librariesList.getLibraries().add(new LibraryInfo("Commons Net", "http://commons.apache.org",
                R.raw.apache_license_v2, null));
        librariesList.getLibraries().add(new LibraryInfo("Appirater-Android",
                "https://github.com/drewjw81/appirater-android", R.raw.appirater_license, null));
        librariesList.getLibraries().add(new LibraryInfo("PhotoView",
                "https://github.com/chrisbanes/PhotoView", R.raw.license_photoview, null));
        Iterator iterator = librariesList.getLibraries().iterator();

        while (iterator.hasNext()) {
            LibraryInfo libraryInfo = (LibraryInfo) iterator.next();
            Context context = librariesList.getContext();
            LayoutInflater layoutInflater2 = LayoutInflater.from(context);
            // The row is inflated with the container for its layout parameters but not attached;
            // addView below attaches it once it is filled.
            View view2 = layoutInflater2.inflate(R.layout.riga_libreria, linearLayout, false);
            TextView textView1 = view2.findViewById(R.id.nomeTextView);
            String s1 = libraryInfo.getName();
            Object[] formatArgs = new Object[]{s1, context.getString(R.string.punt_colon)};
            String s2 = "%s%s";
            // The name is followed directly by the punt_colon string, with no space between them.
            String s3 = String.format(s2, Arrays.copyOf(formatArgs, formatArgs.length));
            textView1.setText(s3);
            TextView textView2 = view2.findViewById(R.id.urlTextView);
            String s4;
            if (librariesList.getShowLinks()) {
                MovementMethod movementMethod = LinkMovementMethod.getInstance();
                textView2.setMovementMethod(movementMethod);
                s2 = "<a href=\"%s\">%s</a>";
                s1 = libraryInfo.getUrl();
                // The URL serves as both the link target and the visible text.
                Object[] linkArgs = new Object[]{s1, s1};
                s4 = String.format(s2, Arrays.copyOf(linkArgs, linkArgs.length));
                CharSequence charSequence1 = DialogUtils.fromHtml(s4);
                textView2.setText(charSequence1);
            } else {
                CharSequence charSequence2 = libraryInfo.getUrl();
                textView2.setText(charSequence2);
            }

            TextView textView3 = view2.findViewById(R.id.licenzaTextView);
            if (libraryInfo.getHasLicense()) {
                CharSequence charSequence3 = "License";
                SpannableString spannableString = new SpannableString(charSequence3);
                int inizio = 0;
                // The end index 7 equals the length of "License". If the text changes, this index
                // must change too, or the span will miss part of the text or throw.
                int fine = 7;
                int flag = 0;
                UnderlineSpan span = new UnderlineSpan();
                spannableString.setSpan(span, inizio, fine, flag);
                CharSequence underlined = spannableString;
                textView3.setText(underlined);
                ClickActionListener licenseClickListener = new ClickActionListener(librariesList,
                        libraryInfo, 1);
                textView3.setOnClickListener(licenseClickListener);
            } else {
                // Libraries without a license have their label removed from the layout (8 is
                // View.GONE).
                textView3.setVisibility(8);
            }

            linearLayout.addView(view2);
        }

        return view;
    }
}
