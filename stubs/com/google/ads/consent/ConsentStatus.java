// Stand-in for the Google consent library's com.google.ads.consent.ConsentStatus (not served).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
