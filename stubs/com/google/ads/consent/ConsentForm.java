// Stand-in for the Google consent library's com.google.ads.consent.ConsentForm (not served): a
// plain dialog with the personalized and non-personalized choices; the choice is stored through
// ConsentInformation and reported to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private AlertDialog dialog;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    /**
     * No form is fetched: loaded is reported on the next main-loop turn, and onConsentFormError is
     * never called.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onConsentFormLoaded();
        });
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setMessage("Privacy policy: " + privacyUrl)
                .setPositiveButton("Personalized", (d, w) -> close(ConsentStatus.PERSONALIZED))
                .setNegativeButton("Non-personalized", (d, w) -> close(ConsentStatus.NON_PERSONALIZED))
                .setCancelable(false)
                .show();
        if (listener != null) listener.onConsentFormOpened();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        if (listener != null) listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here, as is the non-personalized option: show() always offers both choices,
         * unlike the library's form.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
