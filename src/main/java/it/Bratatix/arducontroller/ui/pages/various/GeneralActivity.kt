/*
 * Applies the user's chosen language and light/dark theme to every screen built on it, and reacts
 * when the system switches between light and dark. attachBaseContext first swaps in a localized
 * context. onCreate then picks the AppCompat night mode from the ThemeResolver's theme name,
 * applies its style, records the current night bits in currentUiMode, and registers a power-save
 * receiver that onDestroy unregisters. onConfigurationChanged compares incoming night bits with
 * currentUiMode and, for the "system_setting" preference only, sets the matching night mode and
 * recreates the activity. Menu items either finish the screen or open the scheme or settings
 * screens.
 */
package it.Bratatix.arducontroller.ui.pages.various

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.PowerManager
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import app.device.ProManager
import app.device.ThemeResolver
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.Bratatix.arducontroller.activity.ActivitySchemi
import it.Bratatix.arducontroller.utils.Lingue
import it.lannono.androidutilsx.ui.MyActivity
import it.lannono.arducontroller.huawei.R
import locale.FaqLocaleResolver as LanguageContextWrapper
import receivers.PowerSaveReceiver

/**
 * Classe che gestisce globalmente i temi dell'app
 */
abstract class GeneralActivity : MyActivity() {
    /**
     * Created and registered in onCreate; onDestroy unregisters this same instance.
     */
    private lateinit var powerSaveReceiver: PowerSaveReceiver
    /**
     * Holds only the UI_MODE_NIGHT_MASK bits (UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO) captured in
     * onCreate, and stays 0 until onCreate runs.
     */
    private var currentUiMode: Int = 0

    /**
     * Final so that subclasses cannot skip the locale wrapping; the context built from
     * Lingue.values is what super receives, so resources resolve in the selected language.
     */
    final override fun attachBaseContext(base: Context) {
        val lingua = LanguageContextWrapper(base, Lingue.values)
        super.attachBaseContext(lingua.createLocalizedContext())
    }

    /**
     * @return true se l'utente ha la versione Pro/Premium dell'app
     */
    fun isPremium(): Boolean {
        return ProManager.getInstance(this).isPro
    }

    /*
        Necessario per gestire il cambiamento di configurazione.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Masking keeps only the night bits, e.g. uiMode 0x21 (normal type 0x01 plus night-yes
        // 0x20) and mask 0x30 gives 0x20.
        val nightModeFlags = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (nightModeFlags != currentUiMode) {
            /*
                Evito di eseguire il codice quando non c'è stato un cambio di modalità Light <-> Dark
             */
            resources.updateConfiguration(newConfig, resources.displayMetrics)
            val sp = PreferenceManager.getDefaultSharedPreferences(this)
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            val isPowerSave = powerManager.isPowerSaveMode
            // A missing "tema" key falls back to "light", which matches no branch, so only the
            // resource update above takes effect.
            val preferenceTema = sp.getString("tema", "light") ?: "light"
            when(preferenceTema) {
                "system_setting" -> {
                    resources.updateConfiguration(newConfig, resources.displayMetrics)
                    // A dark system maps to MODE_NIGHT_YES; any other night value maps to
                    // MODE_NIGHT_NO.
                    if(nightModeFlags ==  Configuration.UI_MODE_NIGHT_YES) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                    // Recreating rebuilds the activity with the new mode, and the new onCreate
                    // stores the fresh night bits in currentUiMode.
                    recreate()
                }
            }
        }

        // Runs in every case, including after recreate has been requested.
        super.onConfigurationChanged(newConfig)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Imposto la modalità notte in base al tema scelto
        val temaResolver = ThemeResolver(this)
        val temaScelto = temaResolver.themeName
        // The theme name must be one of the three handled strings; any other name ends onCreate
        // with an exception.
        when(temaScelto) {
            "system_setting" -> {
                if (temaResolver.isSystemDark) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                } else {
                    // A non-dark system here maps to MODE_NIGHT_FOLLOW_SYSTEM rather than
                    // MODE_NIGHT_NO, so later system switches are followed.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
            }

            "light" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }

            "dark" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }

            else -> {
                throw IllegalArgumentException("Tema non gestito: ${temaResolver.themeName}")
            }
        }
        // The style comes from the same ThemeResolver whose name drove the night-mode choice
        // above.
        setTheme(temaResolver.themeStyle)
        // Read after the night mode is set, this becomes the baseline that onConfigurationChanged
        // compares against.
        currentUiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        // Imposto l'ActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Registra il receiver per le modifiche al power save
        powerSaveReceiver = PowerSaveReceiver(this, 1)
        val filter = IntentFilter()
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
        // The receiver stays registered for the whole life of the activity, until onDestroy.
        registerReceiver(powerSaveReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(powerSaveReceiver)
        super.onDestroy()
    }

    /*
        Per quanto riguarda l'ActionBar:
        se premo il tasto Home, fa finish() dell'activity corrente
        se premo l'icona "Schemi", apre l'ActivitySchemi
        se premo l'icona "Impostazioni", apre l'ActivityImpostazioni
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the click; unknown ids are passed to the superclass.
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            R.id.schemi -> {
                startActivity(Intent(this, ActivitySchemi::class.java))
                true
            }

            R.id.impostazioni -> {
                startActivity(Intent(this, ActivityImpostazioni::class.java))
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
