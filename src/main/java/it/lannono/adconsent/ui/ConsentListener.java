package it.lannono.adconsent.ui;

/** What the consent dialog's welcome page (MainView) reports. */
public interface ConsentListener {
    void onConsent();

    void onManageOptions();

    void onShowProviders();
}
