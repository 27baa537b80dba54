/*
 * Shows a device report and an application report, both built from an AppData object passed in the
 * intent extras. Both report objects are then handed to the send button's listener, so it works
 * with the same content the user sees. The close button gets its own handler, and a privacy policy
 * link is made tappable.
 */
package it.lannono.debugutils;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import app.info.AppData;
import app.info.AppInfoReport;
import app.info.DeviceInfoReport;
import app.listeners.InfoClickListener;
import app.listeners.ViewClickHandler;
import it.lannono.androidutilsx.ui.MyActivity;
import it.lannono.arducontroller.huawei.R;
import utils.DialogUtils;

public final class ActivityInfoDevice extends MyActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_device);

        TextView textViewInfoGenerali = this.findViewById(R.id.generalInfoTextView);
        TextView textViewInfoApplicazione = this.findViewById(R.id.appInfoTextView);
        Button buttonChiudi = this.findViewById(R.id.closeButton);
        Button buttonInviaEmail = this.findViewById(R.id.sendButton);
        TextView textViewPrivacyPolicy = this.findViewById(R.id.privacyPolicyTextView);

        Bundle extras = this.getIntent().getExtras();
        // With no extras or no entry under this key, the result is null and onCreate returns
        // early: the text views stay empty and neither button gets a listener. A stored value of
        // another type makes this cast throw.
        AppData datiApplicazione = (AppData)(extras != null ? extras.getSerializable("bundle_dati_applicazione") : null);
        if (datiApplicazione == null) return;

        final DeviceInfoReport generalInfoText = new DeviceInfoReport(this, datiApplicazione);
        textViewInfoGenerali.setText(generalInfoText.getReport());

        final AppInfoReport appInfoText = new AppInfoReport(this, datiApplicazione);
        textViewInfoApplicazione.setText(appInfoText.getReport());

        buttonChiudi.setOnClickListener(new ViewClickHandler(this, 5));
        buttonInviaEmail.setOnClickListener(new InfoClickListener(this, generalInfoText, appInfoText, 1));
        // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
        // link would only be displayed.
        textViewPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        textViewPrivacyPolicy.setText(DialogUtils.fromHtml("<a href=\"https://www.appstudio.example/privacy-policy/\">Privacy Policy</a>"));
    }
}
