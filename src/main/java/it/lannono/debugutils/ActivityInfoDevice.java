package it.lannono.debugutils;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import it.lannono.androidutils.ui.MyActivity;
import it.lannono.arducontroller.huawei.R;

import o3.AppData;
import o3.AppInfoText;
import o3.GeneralInfoText;
import o3.InfoDeviceCompanion;

import u2.ItemActionListener;

import v2.SendClickListener;

/**
 * Shows general and app information passed in through the intent, with buttons to close the screen
 * and to send the information.
 */
public final class ActivityInfoDevice extends MyActivity {


    public static final InfoDeviceCompanion Companion = new InfoDeviceCompanion();



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_device);

        TextView textViewInfoGenerali = (TextView) this.findViewById(R.id.generalInfoTextView);
        TextView textViewInfoApplicazione = (TextView) this.findViewById(R.id.appInfoTextView);
        Button buttonChiudi = (Button) this.findViewById(R.id.closeButton);
        Button buttonInviaEmail = (Button) this.findViewById(R.id.sendButton);
        TextView textViewPrivacyPolicy = (TextView) this.findViewById(R.id.privacyPolicyTextView);

        // The AppData extra under "bundle_dati_applicazione" is required. Without it the method
        // returns right after setContentView, leaving the layout's default texts and buttons with
        // no listeners.
        Bundle extras = this.getIntent().getExtras();
        AppData datiApplicazione = (AppData)(extras != null ? extras.getSerializable("bundle_dati_applicazione") : null);
        if (datiApplicazione == null) return;

        final GeneralInfoText generalInfoText = new GeneralInfoText(this, datiApplicazione);
        textViewInfoGenerali.setText(generalInfoText.buildText());

        final AppInfoText appInfoText = new AppInfoText(this, datiApplicazione);
        textViewInfoApplicazione.setText(appInfoText.buildText());

        buttonChiudi.setOnClickListener(new ItemActionListener(this, 8));
        // The send listener receives both text builders that produced the on-screen text.
        buttonInviaEmail.setOnClickListener(new SendClickListener(this, generalInfoText, appInfoText, 1));
        // LinkMovementMethod is what makes the anchor in the HTML text tappable; without it the
        // link renders but does nothing.
        textViewPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        textViewPrivacyPolicy.setText(o2.c.P("<a href=\"https://www.appstudio.example/privacy-policy/\">Privacy Policy</a>"));
    }
}
