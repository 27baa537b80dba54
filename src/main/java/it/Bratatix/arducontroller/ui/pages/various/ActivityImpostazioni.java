/*
 * Builds the app's settings screen and handles the two document results that save and restore a
 * settings backup. onCreate puts three preference categories (general, backup, debug) on a
 * PreferenceScreen. It keeps the ad-consent entry in a field so that onStart can show or hide it
 * based on premium status and consent state. onActivityResult gets a document Uri. Request code 58
 * passes the chosen shared-preference files to BackupHelper for writing. Request code 59 reads the
 * archive's manifest.json, checks its package name and asks for confirmation before passing a
 * second stream to the restore listener. onDestroy closes the consent helper's dialog and sets the
 * bundle generator's cancelled flag.
 */
package it.Bratatix.arducontroller.ui.pages.various;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.ump.ConsentInformation;

import appdata.AppDataLoader;
import appdata.BundleGenerator;

import it.Bratatix.arducontroller.utils.Lingue;
import it.lannono.arducontroller.huawei.R;
import it.lannono.materialpreferences.CheckedPreference;
import it.lannono.materialpreferences.ListPreference;
import it.lannono.materialpreferences.Preference;
import it.lannono.materialpreferences.PreferenceCategory;
import it.lannono.materialpreferences.PreferenceScreen;
import it.lannono.materialpreferences.SwitchPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import backup.BackupHelper;

import text.Charsets;

import strings.ClassNameResolver;

import internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import consent.ConsentManager;
import consent.ConsentManagerFactory;

import settings.BundleCallback;
import settings.ClickHandler;
import settings.CommandLineClickHandler;
import settings.ImpostazioniCompanion;
import settings.PreferenceChangeHandler;

import collections.CollectionsJoinKt;

import adconsent.HuaweiAdConsent;

import languages.LanguageManager;
import languages.TranslatorInfo;

import theme.ThemeResolver;

import dialogs.UpdateDialogListener;

/**
 * Keeps the consent helpers, the ad-consent preference and the bundle generator in fields, because
 * onStart and onDestroy read them after onCreate has built them.
 */
public final class ActivityImpostazioni extends GeneralActivity {
    public static final ImpostazioniCompanion Companion = new ImpostazioniCompanion();

    /**
     * Stays null when onCreate builds the other consent helper instead; onStart checks for null
     * before reading it.
     */
    public ConsentManager consentManager;

    /**
     * Set in onCreate. onDestroy marks it disposed and closes its dialog, and onStart reads its
     * stored is_EEA flag.
     */
    public HuaweiAdConsent huaweiAdConsent;

    /**
     * Kept so that onStart can change its visibility each time the activity returns to the
     * foreground; onCreate assigns it, and onCreate runs before onStart.
     */
    public Preference preferenceAdConsent;

    public AppDataLoader appDataLoader;

    /**
     * Always assigned in onCreate, which lets onDestroy set its cancelled flag without a null
     * check.
     */
    public BundleGenerator bundleGenerator;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // restore a settings backup chosen by the user
        if (resultCode == -1 && requestCode == 59 && intent != null) {
            Uri data = intent.getData();
            BackupHelper backupHelper = new BackupHelper(this);
            JSONObject manifesto = null;
            // A result without a Uri cannot be read, so it ends with the restore-error toast.
            if (data == null) {
                Context context = backupHelper.context;
                Toast.makeText(context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show();
            } else {
                InputStream inputStream = null;
                try {
                    // This first stream is used only to find and parse the manifest; if opening it
                    // throws, the method returns right after the toast.
                    inputStream = backupHelper.context.getContentResolver().openInputStream(data);
                } catch (Exception e) {
                    Toast.makeText(backupHelper.context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show();
                    return;
                }
                if (inputStream != null) {
                    ZipInputStream zipInputStream = null;
                    try {
                        try {
                            zipInputStream = new ZipInputStream(inputStream);
                            // Walks every entry until getNextEntry returns null; if more than one
                            // entry name ends in manifest.json, the last one parsed wins.
                            while (true) {
                                ZipEntry entry = zipInputStream.getNextEntry();
                                if (entry == null) {
                                    break;
                                }
                                String nome = entry.getName();
                                // The suffix test matches the manifest at any depth, so a name
                                // such as backup/manifest.json is accepted as well as a bare
                                // manifest.json.
                                if (BackupHelper.normalizePath(nome).endsWith("manifest.json")) {
                                    StringBuilder sb = new StringBuilder();
                                    // Reads the entry in 1024-byte chunks until read returns -1,
                                    // decoding each chunk as UTF-8 and appending it to build the
                                    // JSON text.
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        int bytesRead = zipInputStream.read(buffer);
                                        if (bytesRead == -1) {
                                            break;
                                        }
                                        sb.append(new String(buffer, 0, bytesRead, Charsets.UTF_8));
                                    }
                                    // Malformed JSON throws JSONException here, which the outer
                                    // catch logs; manifesto then keeps any earlier value or stays
                                    // null, which leads to the error toast.
                                    manifesto = new JSONObject(sb.toString());
                                }
                                zipInputStream.closeEntry();
                            }
                            try {
                                zipInputStream.close();
                            } catch (Exception e) {
                            }
                        } catch (Throwable th) {
                            if (zipInputStream != null) {
                                try {
                                    zipInputStream.close();
                                } catch (Exception e2) {
                                }
                            }
                            throw th;
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        if (zipInputStream != null) {
                            try {
                                zipInputStream.close();
                            } catch (Exception e4) {
                            }
                        }
                    }
                }
                // The zip scan has used up the first stream, so a fresh stream over the same Uri
                // is opened for the restore itself; if opening fails it stays null and the error
                // toast follows.
                InputStream restoreStream = null;
                try {
                    restoreStream = backupHelper.context.getContentResolver().openInputStream(data);
                } catch (Exception e5) {
                }
                if (manifesto != null && restoreStream != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(backupHelper.context);
                    try {
                        // A backup is accepted only when its Package field equals this app's
                        // package name; an archive from any other package is rejected with a
                        // toast.
                        if (Intrinsics.areEqual(manifesto.getString("Package"), backupHelper.context.getPackageName())) {
                            StringBuilder message = new StringBuilder();
                            message.append("\nPackage:  ");
                            message.append(manifesto.getString("Package"));
                            message.append("\nManifest version:  ");
                            message.append(manifesto.getInt("Manifest version"));
                            message.append("\nApp version:  ");
                            message.append(manifesto.getString("App version"));
                            message.append("\nApp build:  ");
                            message.append(manifesto.getInt("App build"));
                            message.append("\nDate:  ");
                            // Date is read as epoch milliseconds and formatted in the default
                            // locale's date-time style.
                            message.append(DateFormat.getDateTimeInstance().format(Long.valueOf(manifesto.getLong("Date"))));
                            message.append("\n");
                            builder.setMessage(message.toString());
                            builder.setTitle(R.string.ripristina_backup_impostazioni);
                            // Only the confirm button gets the helper and restoreStream, through
                            // the listener; the cancel button has no listener and just dismisses.
                            builder.setPositiveButton(R.string.ripristina_backup, new UpdateDialogListener(3, backupHelper, restoreStream));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.create().show();
                        } else {
                            Toast.makeText(backupHelper.context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e6) {
                        Toast.makeText(backupHelper.context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show();
                        e6.printStackTrace();
                    }
                } else {
                    Toast.makeText(backupHelper.context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        // write a settings backup to the chosen location
        if (resultCode == -1 && requestCode == 58 && intent != null) {
            Uri data = intent.getData();
            BackupHelper backupHelper = new BackupHelper(this);
            // Candidate shared-preference files are the app's default preferences file plus seven
            // named stores; only those present on disk are added to backupFiles.
            String[] fileNames = {backupHelper.context.getPackageName() + "_preferences", "appirater_prefs", "review_in_app_prefs", "TranslateTool", "dispositivi", "digital_output_widgets", "digital_input_widgets", "analog_input_widgets"};
            // The bound 8 equals the number of names in fileNames.
            for (int index = 0; index < 8; index++) {
                String fileName = fileNames[index];
                // Builds the file name from fileName and the .xml suffix, so dispositivi is looked
                // up as dispositivi.xml under sharedPrefsDir.
                File file = new File(backupHelper.sharedPrefsDir, ClassNameResolver.join(fileName, ".xml"));
                if (file.exists()) {
                    backupHelper.backupFiles.add(file);
                } else {
                    // A missing file is only logged as a warning, and the loop goes on with the
                    // remaining names.
                    Log.w("b", "File \"" + file.getAbsolutePath() + "\" non trovato!");
                }
            }
            String preferencesFileName = backupHelper.context.getPackageName() + "_preferences";
            String[] keys = {"vf", "vfk", "SETTINGS", "SETTINGS_TYPE"};
            HashMap keysByFileName = backupHelper.keysByFileName;
            Set keySet = null;
            // Any key set already registered for the default preferences file is copied into a
            // mutable set, or a new insertion-ordered set is made. The four keys vf, vfk, SETTINGS
            // and SETTINGS_TYPE are then added; since it is a set, adding a key twice has no
            // effect.
            Set existingKeys = (Set) keysByFileName.get(preferencesFileName);
            if (existingKeys != null) {
                keySet = CollectionsJoinKt.toMutableSet((Iterable) existingKeys);
            }
            if (keySet == null) {
                keySet = new LinkedHashSet<>();
            }
            Collections.addAll(keySet, Arrays.copyOf(keys, 4));
            keysByFileName.put(preferencesFileName, keySet);
            // The key registration above runs even without a Uri, but in that case nothing is
            // written and the creation-error toast is shown.
            if (data == null) {
                Toast.makeText(backupHelper.context, R.string.errore_creazione_backup, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Only a FileNotFoundException from openOutputStream is caught here;
                    // writeBackup receives the opened stream directly.
                    OutputStream outputStream = backupHelper.context.getContentResolver().openOutputStream(data);
                    backupHelper.writeBackup(outputStream);
                } catch (FileNotFoundException e7) {
                    Toast.makeText(backupHelper.context, R.string.errore_creazione_backup, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setActivityTitle(R.string.impostazioni);
        this.appDataLoader = new AppDataLoader(this, 7);
        // Exactly one of the two consent objects is created and the other field stays null, which
        // is why onStart and onDestroy check for null.
        if (Intrinsics.areEqual("huawei", "huawei")) {
            this.huaweiAdConsent = new HuaweiAdConsent(this);
        } else {
            this.consentManager = ConsentManagerFactory.create(this);
        }
        ThemeResolver themeResolver = new ThemeResolver(this);
        this.bundleGenerator = new BundleGenerator(this);
        String stringExtra = getIntent().getStringExtra("kbisdi");
        // The generator runs only when the launching intent carries this extra; its callback is
        // given this activity and the theme resolver.
        if (stringExtra != null) {
            this.bundleGenerator.generate(new BundleCallback(0, this, themeResolver));
        }
        PreferenceScreen preferenceScreen = new PreferenceScreen(this);
        PreferenceCategory preferenceCategory = new PreferenceCategory(this, R.string.impostazioni_generali);
        PreferenceCategory preferenceCategoryBackup = new PreferenceCategory(this, R.string.backup);
        PreferenceCategory preferenceCategoryDebug = new PreferenceCategory(this, R.string.debug);
        ListPreference preferenceLingua = new ListPreference(this, R.string.lingua, "language");
        preferenceLingua.setIcon(R.drawable.pref_lingua);
        LanguageManager languageManager = new LanguageManager(this, Lingue.getValues());
        preferenceLingua.setEntries(languageManager.entries);
        preferenceLingua.setEntryValues(languageManager.entryValues);
        Context context = languageManager.context;
        Locale locale;
        // From API 24 the first entry of the locale list is the primary locale; older versions
        // expose a single locale field instead.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        TranslatorInfo translatorInfo = languageManager.findByLocale(locale);
        // If the current locale has no match, English is tried; checkNotNull throws if English is
        // not among the Lingue values either.
        if (translatorInfo == null) {
            translatorInfo = languageManager.findByLocale(new Locale("en"));
        }
        Intrinsics.checkNotNull(translatorInfo);
        // The selected value comes from the locale the resources are using, not from the stored
        // language key.
        preferenceLingua.setValue(translatorInfo.languageCode);
        preferenceLingua.setPreferenceChangeListener(new PreferenceChangeHandler(this, 0));
        preferenceLingua.updateSummary();
        preferenceCategory.addView(preferenceLingua);
        ListPreference preferenceTema = new ListPreference(this, R.string.tema, "tema");
        preferenceTema.setIcon(R.drawable.pref_tema);
        // Entries and values are parallel arrays. API 28 and above add a third, follow-the-system
        // option, so picking index 2 stores system_setting; default index 0 is light.
        String[] stringArray = Build.VERSION.SDK_INT >= 28 ? new String[]{getString(R.string.tema_chiaro), getString(R.string.tema_scuro), getString(R.string.tema_impostazioni_sistema)} : new String[]{getString(R.string.tema_chiaro), getString(R.string.tema_scuro)};
        String[] stringArray2 = Build.VERSION.SDK_INT >= 28 ? new String[]{"light", "dark", "system_setting"} : new String[]{"light", "dark"};
        preferenceTema.setEntries(stringArray);
        preferenceTema.setEntryValues(stringArray2);
        preferenceTema.setDefaultIndex(0);
        preferenceTema.setPreferenceChangeListener(new PreferenceChangeHandler(this, 1));
        preferenceTema.updateSummary();
        preferenceCategory.addView(preferenceTema);
        SwitchPreference preferenceChangelogAvvio = new SwitchPreference(this, R.string.changelog_avvio, "changelog_all_avvio");
        preferenceChangelogAvvio.setIcon(R.drawable.pref_changelog);
        preferenceChangelogAvvio.setSummary(R.string.changelog_avvio_descr);
        // Defaults to checked, so the changelog option is on until the user turns it off.
        preferenceChangelogAvvio.setDefaultChecked(true);
        preferenceCategory.addView(preferenceChangelogAvvio);
        Preference preferenceLicenza = new Preference(this, R.string.licenza);
        preferenceLicenza.setIcon(R.drawable.pref_licenza);
        // Each ClickHandler gets this activity and a distinct integer, from 0 to 5 across the
        // entries on this screen.
        preferenceLicenza.setOnClickListener(new ClickHandler(this, 5));
        preferenceCategory.addView(preferenceLicenza);
        Preference preferenceTranslatorTool = new Preference(this, R.string.tr_translator_tool);
        preferenceTranslatorTool.setIcon(R.drawable.pref_translator_tool);
        preferenceTranslatorTool.setOnClickListener(new ClickHandler(this, 4));
        preferenceCategory.addView(preferenceTranslatorTool);
        Preference preferenceResetApp = new Preference(this, R.string.reset_app_titolo);
        preferenceResetApp.setIcon(R.drawable.pref_reset_app);
        preferenceResetApp.setOnClickListener(new ClickHandler(this, 1));
        preferenceCategory.addView(preferenceResetApp);
        SwitchPreference preferenceAvvisoNuovaLibreria = new SwitchPreference(this, R.string.notifica_aggiornamento_libreria, "avviso_nuova_libreria");
        preferenceAvvisoNuovaLibreria.setIcon(R.drawable.pref_avviso);
        preferenceAvvisoNuovaLibreria.setSummary(R.string.notifica_aggiornamento_libreria_descr);
        preferenceAvvisoNuovaLibreria.setDefaultChecked(true);
        preferenceCategory.addView(preferenceAvvisoNuovaLibreria);
        ListPreference preferenceDispositivoPredefinito = new ListPreference(this, R.string.dispositivo_predefinito, "dispositivo_predefinito");
        preferenceDispositivoPredefinito.setIcon(R.drawable.pref_wifi);
        String[] stringArray3 = {getString(R.string.tab_network), getString(R.string.tab_bluetooth)};
        // Labels and stored values line up by position: the network tab pairs with net and the
        // bluetooth tab with bt; default index 0 selects net.
        String[] stringArray4 = {"net", "bt"};
        preferenceDispositivoPredefinito.setEntries(stringArray3);
        preferenceDispositivoPredefinito.setEntryValues(stringArray4);
        preferenceDispositivoPredefinito.setDefaultIndex(0);
        preferenceDispositivoPredefinito.updateSummary();
        preferenceCategory.addView(preferenceDispositivoPredefinito);
        ListPreference preferenceFunzionePredefinita = new ListPreference(this, R.string.funzione_predefinita, "funzione_predefinita");
        preferenceFunzionePredefinita.setIcon(R.drawable.pref_input);
        String[] stringArray5 = {getString(R.string.tab_digital_output), getString(R.string.tab_digital_input), getString(R.string.tab_analog_input)};
        // Same positional pairing: digital output with digit_out, digital input with digit_in,
        // analog input with analog_in; the default is digit_out.
        String[] stringArray6 = {"digit_out", "digit_in", "analog_in"};
        preferenceFunzionePredefinita.setEntries(stringArray5);
        preferenceFunzionePredefinita.setEntryValues(stringArray6);
        preferenceFunzionePredefinita.setDefaultIndex(0);
        preferenceFunzionePredefinita.updateSummary();
        preferenceCategory.addView(preferenceFunzionePredefinita);
        // Built with no title or key here, unlike the other entries, and checked by default.
        CheckedPreference checkedPreference = new CheckedPreference(this);
        checkedPreference.setIcon(R.drawable.pref_escludi);
        checkedPreference.setDefaultChecked(true);
        preferenceCategory.addView(checkedPreference);
        Preference preference = new Preference(this, R.string.consenso_annunci_personalizzati);
        // Stored in the field before it is configured, so that onStart can later set its
        // visibility.
        this.preferenceAdConsent = preference;
        preference.setIcon(R.drawable.pref_ad);
        preferenceAdConsent.setSummary(R.string.consenso_annunci_personalizzati_descr);
        preferenceAdConsent.setOnClickListener(new ClickHandler(this, 0));
        preferenceCategory.addView(preferenceAdConsent);
        Preference preferenceBackup = new Preference(this, R.string.effettua_backup_impostazioni);
        preferenceBackup.setIcon(R.drawable.pref_backup_impostazioni);
        preferenceBackup.setOnClickListener(new ClickHandler(this, 3));
        preferenceCategoryBackup.addView(preferenceBackup);
        Preference preferenceRipristinoBackup = new Preference(this, R.string.ripristina_backup_impostazioni);
        preferenceRipristinoBackup.setIcon(R.drawable.pref_ripristina_backup);
        preferenceRipristinoBackup.setOnClickListener(new ClickHandler(this, 2));
        preferenceCategoryBackup.addView(preferenceRipristinoBackup);
        Preference preferenceCommandLine = new Preference(this, R.string.command_line);
        preferenceCommandLine.setIcon(R.drawable.pref_debug);
        // Unlike the ClickHandler entries, this handler also receives the preference itself and
        // the theme resolver built above.
        preferenceCommandLine.setOnClickListener(new CommandLineClickHandler(preferenceCommandLine, this, themeResolver, 0));
        preferenceCategoryDebug.addView(preferenceCommandLine);
        // The categories go into the screen's container; the order of these addView calls is their
        // on-screen order.
        ViewGroup viewGroup = preferenceScreen.container;
        viewGroup.addView(preferenceCategory);
        viewGroup.addView(preferenceCategoryBackup);
        viewGroup.addView(preferenceCategoryDebug);
        setContentView(preferenceScreen);
    }

    @Override
    public final void onDestroy() {
        HuaweiAdConsent huaweiAdConsent = this.huaweiAdConsent;
        if (huaweiAdConsent != null) {
            huaweiAdConsent.disposed = true;
            AppCompatDialog appCompatDialog = huaweiAdConsent.dialog;
            if (appCompatDialog != null) {
                appCompatDialog.dismiss();
            }
        }
        // bundleGenerator is always set in onCreate, so no null check is needed before setting its
        // cancelled flag.
        this.bundleGenerator.cancelled = true;
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        boolean isPremium = isPremium();
        if (!isPremium) {
            boolean areEqual = Intrinsics.areEqual("huawei", "huawei");
            // i holds a View visibility, where 8 is View.GONE and 0 is View.VISIBLE; it starts
            // hidden and becomes visible only in the cases below.
            int i = 8;
            if (!areEqual) {
                ConsentManager consentManager = this.consentManager;
                // With the consent manager, the entry is shown only when the privacy-options
                // requirement status is REQUIRED; a null manager keeps it hidden.
                if (consentManager != null && consentManager.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                    i = 0;
                }
                this.preferenceAdConsent.setVisibility(i);
                return;
            }
            HuaweiAdConsent huaweiAdConsent = this.huaweiAdConsent;
            // With the other helper, the stored is_EEA flag decides and defaults to true when
            // never saved, so the entry shows; a null helper hides it.
            boolean hidden = !(huaweiAdConsent != null && huaweiAdConsent.preferences.getBoolean("is_EEA", true));
            if (!hidden) {
                i = 0;
            }
            this.preferenceAdConsent.setVisibility(i);
            return;
        }
        // Premium users never see the ad-consent entry.
        this.preferenceAdConsent.setVisibility(8);
    }
}
