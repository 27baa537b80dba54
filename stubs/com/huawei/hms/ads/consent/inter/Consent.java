// Stand-in for the Huawei consent SDK's com.huawei.hms.ads.consent.inter.Consent (not served).
// No network: the user's choice is kept in this stand-in's own preferences file, consent is
// needed when the device locale's country is in the EEA, and the provider list is the one
// network this stand-in stands for. Answers arrive on the main thread, as the SDK's do.
package com.huawei.hms.ads.consent.inter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Consent {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");
    private final SharedPreferences prefs;

    private Consent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("hms_ads_consent", Context.MODE_PRIVATE);
    }

    public static Consent getInstance(Context context) {
        return new Consent(context);
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("consent_status", status.name()).apply();
    }

    public void requestConsentUpdate(final ConsentUpdateListener listener) {
        final ConsentStatus status = ConsentStatus.valueOf(
                prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()));
        final boolean needConsent = EEA.contains(Locale.getDefault().getCountry());
        final List<AdProvider> providers = new ArrayList<>();
        providers.add(new AdProvider("HUAWEI Ads"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(status, needConsent, providers));
    }
}
