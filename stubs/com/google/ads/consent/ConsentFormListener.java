// Stand-in for the Google consent library's com.google.ads.consent.ConsentFormListener (not
// served).
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
