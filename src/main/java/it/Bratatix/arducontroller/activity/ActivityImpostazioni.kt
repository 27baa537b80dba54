/*
 * Builds the settings screen in code and handles the results of the backup and restore pickers.
 * onCreate puts three preference categories on one PreferenceScreen and wires clicks to
 * SettingsClickListener and InfoClickListener by integer index. onResume then decides, by ad-free
 * state and build flavor, whether the ad consent entry is shown. onActivityResult takes the chosen
 * document URI: for request code 59 it scans a zip for a manifest, checks its package and asks
 * before restoring; for 58 it gathers preference XML files and writes a backup. onDestroy flags
 * the consent managers and info collector and dismisses any open consent dialogs.
 */
package it.Bratatix.arducontroller.activity

import actions.CollectedInfoAction
import app.ads.ConsentFormManager
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.huawei.HuaweiConsentManager
import com.google.ads.consent.ConsentInformation
import app.device.ClickActionListener
import app.device.DeviceInfoCollector
import app.device.ThemeResolver
import it.Bratatix.arducontroller.utils.Lingue
import it.lannono.arducontroller.huawei.BuildConfig
import it.lannono.arducontroller.huawei.R
import it.lannono.materialpreferencesx.CheckedPreference
import it.lannono.materialpreferencesx.ListPreference
import it.lannono.materialpreferencesx.Preference
import it.lannono.materialpreferencesx.PreferenceCategory
import it.lannono.materialpreferencesx.PreferenceScreen
import it.lannono.materialpreferencesx.SwitchPreference
import locale.FaqLocaleResolver
import app.listeners.InfoClickListener
import listeners.PreferenceChangeListener
import app.listeners.SettingsClickListener
import settings.SettingsBackup
import settings.SettingsHelper
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.text.DateFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import org.json.JSONException
import org.json.JSONObject

class ActivityImpostazioni : GeneralActivity() {

    /**
     * Created in onCreate and read again in onResume, which toggles its visibility, so it must be
     * assigned before onResume runs.
     */
    lateinit var adConsentPreference: Preference
    /**
     * Kept as a field so onDestroy can set its cancelled flag.
     */
    lateinit var infoCollector: DeviceInfoCollector
    lateinit var settingsHelper: SettingsHelper

    /**
     * Both consent managers are created in onCreate and touched again only in onDestroy, where
     * each is flagged and its dialog dismissed.
     */
    lateinit var consentManager: ConsentFormManager
    lateinit var huaweiConsentManager: HuaweiConsentManager

    companion object {
        /**
         * Default index given to every ListPreference except language, so index 0 selects the
         * first entry: "light", "net" or "digit_out".
         */
        const val DEFAULT_VALUE = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarTitle(R.string.impostazioni)

        consentManager = ConsentFormManager(this)
        huaweiConsentManager = HuaweiConsentManager(this)

        val themeResolver = ThemeResolver(this)

        infoCollector = DeviceInfoCollector(this)

        // Collection runs only when the starting intent carries this string extra; any non-null
        // value triggers it.
        if (intent.getStringExtra("kbisdi") != null)
            infoCollector.collectInfo(CollectedInfoAction(this, themeResolver, 2))

        val screen = PreferenceScreen(this)

        val general = PreferenceCategory(this, R.string.impostazioni_generali)
        val backup = PreferenceCategory(this, R.string.backup)
        val debug = PreferenceCategory(this, R.string.debug)

        settingsHelper = SettingsHelper(this)
        
        // CATEGORIA GENERALE

        val language = ListPreference(this, R.string.lingua, "language")
        language.setIcon(R.drawable.pref_lingua)
        val languageResolver = FaqLocaleResolver(this, Lingue.values)
        language.setEntries(languageResolver.entries)
        language.setEntryValues(languageResolver.entryValues)

        // Locale corrente del dispositivo
        val context = languageResolver.context
        // locales.get(0) is the first, preferred locale on API 24 and later; older versions expose
        // only the single deprecated locale field.
        val deviceLocale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context.resources.configuration.locales.get(0)
        else
            context.resources.configuration.locale
        // findLocale returns null when the device locale has no match among Lingue.values, so for
        // example a device locale missing from that list shows English preselected instead.
        var currentLocale = languageResolver.findLocale(deviceLocale)
        if (currentLocale == null)
            currentLocale = languageResolver.findLocale(Locale("en"))

        language.setValue(currentLocale!!.localeCode)
        // Language and theme are the only preferences given a change listener, told apart by index
        // 0 and 1; updateSummary comes after the entries and value are set so the summary reflects
        // them.
        language.setPreferenceChangeListener(PreferenceChangeListener(this, 0))
        language.updateSummary()

        val theme = ListPreference(this, R.string.tema, "tema")
        theme.setIcon(R.drawable.pref_tema)
        // The system-setting option exists only on API 28 (P) and later; entries and values use
        // the same check so both arrays keep the same length and matching order.
        val themeEntries = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) arrayOf(
            getString(R.string.tema_chiaro), getString(R.string.tema_scuro),
            getString(R.string.tema_impostazioni_sistema)
        )
        else arrayOf(getString(R.string.tema_chiaro), getString(R.string.tema_scuro))
        val themeValues = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) arrayOf("light", "dark", "system_setting")
        else arrayOf("light", "dark")
        theme.setEntries(themeEntries)
        theme.setEntryValues(themeValues)
        theme.setDefaultIndex(DEFAULT_VALUE)
        theme.setPreferenceChangeListener(PreferenceChangeListener(this, 1))
        theme.updateSummary()

        val changelogStartup = SwitchPreference(this)
        changelogStartup.setIcon(R.drawable.pref_changelog)
        changelogStartup.setSummary(R.string.changelog_avvio_descr)
        // Unlike the ListPreferences, this switch and reservePins get no key; both start checked.
        changelogStartup.defaultChecked = true

        val licenza = Preference(this, R.string.licenza)
        licenza.setIcon(R.drawable.pref_licenza)
        // SettingsClickListener receives a distinct index per preference, 0 to 3 in this category
        // and 4 and 5 in the backup category, which selects the action run on click.
        licenza.setOnClickListener(SettingsClickListener(this, 0))

        val translatorTool = Preference(this, R.string.tr_translator_tool)
        translatorTool.setIcon(R.drawable.pref_translator_tool)
        translatorTool.setOnClickListener(SettingsClickListener(this, 1))
        
        val reset = Preference(this, R.string.reset_app_titolo)
        reset.setIcon(R.drawable.pref_reset_app)
        reset.setOnClickListener(SettingsClickListener(this, 2))

        val autoDevice = ListPreference(this, R.string.dispositivo_predefinito, "dispositivo_predefinito")
        autoDevice.setIcon(R.drawable.pref_wifi)
        val deviceEntries = arrayOf(getString(R.string.tab_network), getString(R.string.tab_bluetooth))
        val deviceValues = arrayOf("net", "bt")
        autoDevice.setEntries(deviceEntries)
        autoDevice.setEntryValues(deviceValues)
        autoDevice.setDefaultIndex(DEFAULT_VALUE)
        autoDevice.updateSummary()
        
        val autoFunction = ListPreference(this, R.string.funzione_predefinita, "funzione_predefinita")
        autoFunction.setIcon(R.drawable.pref_input)
        val functionEntries = arrayOf(getString(R.string.tab_digital_output),
            getString(R.string.tab_digital_input),
            getString(R.string.tab_analog_input))
        val functionValues = arrayOf("digit_out", "digit_in", "analog_in")
        autoFunction.setEntries(functionEntries)
        autoFunction.setEntryValues(functionValues)
        autoFunction.setDefaultIndex(DEFAULT_VALUE)
        autoFunction.updateSummary()

        val reservePins = CheckedPreference(this)
        reservePins.setIcon(R.drawable.pref_escludi)
        reservePins.defaultChecked = true

        // Assigned to the field rather than a local because onResume changes its visibility later.
        adConsentPreference = Preference(this, R.string.consenso_annunci_personalizzati)
        adConsentPreference.setIcon(R.drawable.pref_ad)
        adConsentPreference.setSummary(R.string.consenso_annunci_personalizzati_descr)
        adConsentPreference.setOnClickListener(SettingsClickListener(this, 3))

        general.addView(language)
        general.addView(theme)
        general.addView(changelogStartup)
        general.addView(licenza)
        general.addView(translatorTool)
        general.addView(reset)
        general.addView(autoDevice)
        general.addView(autoFunction)
        general.addView(reservePins)
        general.addView(adConsentPreference)

        // CATEGORIA BACKUP
        val backupButton = Preference(this, R.string.effettua_backup_impostazioni)
        backupButton.setIcon(R.drawable.pref_backup_impostazioni)
        backupButton.setOnClickListener(SettingsClickListener(this, 4))

        val restoreBackupButton = Preference(this, R.string.ripristina_backup_impostazioni)
        restoreBackupButton.setIcon(R.drawable.pref_ripristina_backup)
        restoreBackupButton.setOnClickListener(SettingsClickListener(this, 5))

        backup.addView(backupButton)
        backup.addView(restoreBackupButton)

        // CATEGORIA DEBUG

        val commandLine = Preference(this, R.string.command_line)
        commandLine.setIcon(R.drawable.pref_debug)
        // InfoClickListener also receives the preference itself and the same ThemeResolver used
        // for the info collection above.
        commandLine.setOnClickListener(InfoClickListener(this, commandLine, themeResolver, 0))

        debug.addView(commandLine)

        // Categories are stacked in the container in this order before the whole screen becomes
        // the content view.
        screen.container.addView(general)
        screen.container.addView(backup)
        screen.container.addView(debug)
        setContentView(screen)
    }

    override fun onDestroy() {
        // Each flag is set before the matching dialog is dismissed, so it is already true when the
        // dismissal happens.
        consentManager.allowWhenDestroyed = true
        consentManager.consentForm?.dismiss()

        huaweiConsentManager.destroyed = true
        huaweiConsentManager.dialog?.dismiss()

        infoCollector.cancelled = true

        super.onDestroy()
    }
    
    override fun onResume() {
        super.onResume()
        // An ad-free state always hides the consent entry, whatever the flavor.
        val adFree = isAdFree()
        if (adFree)
            adConsentPreference.setVisibility(View.GONE)
        else {
            if (BuildConfig.FLAVOR == "google") {
                // The Google branch shows the entry only when a context is available and the
                // consent SDK reports the user as in the EEA or of unknown location; otherwise it
                // hides it.
                val context = consentManager.context

                adConsentPreference.setVisibility(
                    if (context != null &&
                        ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown)
                        View.VISIBLE
                    else
                        View.GONE
                )

            } else if (BuildConfig.FLAVOR == "huawei") {

                // consentRequired is compared with true, so null counts as not required. Any other
                // flavor leaves visibility as it was.
                adConsentPreference.setVisibility(
                    if (HuaweiConsentManager.consentRequired == true)
                        View.VISIBLE
                    else
                        View.GONE
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches need RESULT_OK and a non-null Intent; a canceled picker, or any other
        // request code, does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 59 && data != null) {
            val uri = data.data
            val backup = SettingsBackup(this)
            val context = backup.context

            if (uri == null)
                Toast.makeText(context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show()
            else {
                var inputStream: InputStream?
                try {
                    // Failing to open the URI shows a toast and ends the method; a null stream
                    // instead skips the scan, and the error toast below follows because manifest
                    // stays null.
                    inputStream = context.contentResolver.openInputStream(uri)
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show()
                    return
                }

                var manifest: JSONObject? = null

                inputStream?.let {
                    // Ricerca file manifest.json
                    var stream: ZipInputStream? = null
                    try {
                        // Every entry is walked and its name normalized before the suffix check;
                        // any name ending in manifest.json matches, so with two such entries the
                        // later one overwrites manifest.
                        stream = ZipInputStream(it)

                        var entry: ZipEntry? = stream.nextEntry

                        while (entry != null) {
                            if (SettingsBackup.normalize(entry.name).endsWith("manifest.json")) {
                                // manifest trovato
                                val out = StringBuilder()
                                val buffer = ByteArray(1024)
                                var c = stream.read(buffer)

                                // Reading stops at -1, which marks the end of the current entry,
                                // not of the whole zip.
                                while (c != -1) {
                                    out.append(String(buffer, 0, c, Charsets.UTF_8))
                                    c = stream.read(buffer)
                                }

                                // Malformed JSON throws here and is caught below, leaving manifest
                                // null or set by an earlier match.
                                manifest = JSONObject(out.toString())
                            }

                            stream.closeEntry()

                            entry = stream.nextEntry
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            stream?.close()
                        } catch (ignored: Exception) {
                        }
                    }
                }

                var restoreStream: InputStream?
                try {
                    // The URI is opened a second time because the zip scan consumed and closed the
                    // first stream; this fresh stream is the one handed to the restore action.
                    restoreStream = context.contentResolver.openInputStream(uri)
                } catch (e: Exception) {
                    restoreStream = null
                }

                if (manifest != null && restoreStream != null) {
                    // Il manifest è stato trovato, mostra conferma
                    val builder = AlertDialog.Builder(context)

                    try {
                        // The backup is accepted only if its Package field equals this app's
                        // package name; a missing key or wrong type throws JSONException, handled
                        // below with the same error toast.
                        if (manifest.getString("Package") == context.packageName) {

                            // Date is read as epoch milliseconds and formatted in the default
                            // locale's date-time style, so 0 shows the start of 1970 in the device
                            // time zone.
                            builder.setMessage("\nPackage:  " + manifest.getString("Package") +
                                    "\nManifest version:  " + manifest.getInt("Manifest version") +
                                    "\nApp version:  " + manifest.getString("App version") +
                                    "\nApp build:  " + manifest.getInt("App build") +
                                    "\nDate:  " + DateFormat.getDateTimeInstance().format(manifest.getLong("Date")) + "\n")

                            builder.setTitle(R.string.ripristina_backup_impostazioni)
                            // Restoring runs only when the user confirms; ClickActionListener gets
                            // the backup, the second stream and action index 3, while cancel does
                            // nothing.
                            builder.setPositiveButton(R.string.ripristina_backup, ClickActionListener(backup, restoreStream, 3))
                            builder.setNegativeButton(android.R.string.cancel, null)

                            builder.create().show()
                        } else {
                            Toast.makeText(context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show()
                        }

                    } catch (e: JSONException) {
                        Toast.makeText(context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show()
                        e.printStackTrace()
                    }

                } else {
                    Toast.makeText(context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show()
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 58 && data != null) {
            // Request code 58 writes a backup to the chosen URI.
            val uri = data.data
            val backup = SettingsBackup(this)
            val context = backup.context
            val PREFERENCES_FILES_NAME = arrayOf(
                    context.packageName + "_preferences",
                    "appirater_prefs",
                    "review_in_app_prefs",
                    "TranslateTool",
                    "dispositivi",
                    "digital_output_widgets",
                    "digital_input_widgets",
                    "analog_input_widgets")

            // Each listed preference file that exists as XML in backup.directory is queued in
            // backup.files; missing ones are logged and skipped rather than stopping the backup.
            for (fileName in PREFERENCES_FILES_NAME) {
                val file = File(backup.directory, "$fileName.xml")

                if (file.exists())
                    backup.files.add(file)
                else
                    Log.w("a", "File \"" + file.absolutePath + "\" non trovato!")
            }
            var defaultPreferencesName = context.packageName
            defaultPreferencesName += "_preferences"
            val extraKeys = arrayOf("vf", "vfk", "SETTINGS", "SETTINGS_TYPE")
            // toMutableSet copies the existing key set, or an empty set is used when the map has
            // no entry; the four extra keys are merged in and the set stored back, so {"a","vf"}
            // becomes {"a","vf","vfk","SETTINGS","SETTINGS_TYPE"} with no duplicates.
            var keys = backup.sharedPrefsMap[defaultPreferencesName]?.toMutableSet()
            if (keys == null) {
                keys = mutableSetOf()
            }
            keys.addAll(extraKeys.take(4))
            backup.sharedPrefsMap[defaultPreferencesName] = keys

            if (uri == null)
                Toast.makeText(context, R.string.errore_creazione_backup, Toast.LENGTH_LONG).show()
            else
                try {
                    // Only FileNotFoundException from opening the output becomes a toast;
                    // writeBackup receives whatever stream openOutputStream returns.
                    val outputStream = context.contentResolver.openOutputStream(uri)
                    backup.writeBackup(outputStream)
                } catch (e: FileNotFoundException) {
                    Toast.makeText(context, R.string.errore_creazione_backup, Toast.LENGTH_LONG).show()
                }

        }
    }
}
