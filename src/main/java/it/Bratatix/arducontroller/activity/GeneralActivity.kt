/*
 * Serves as the base activity for screens that share localization, theme handling and menu
 * navigation. Before any resources load, attachBaseContext swaps in a localized context built from
 * the Lingue language list. onCreate maps the stored theme name to an AppCompat night mode and
 * applies the theme style. It also records the resulting night bits and registers a receiver that
 * recreates the activity when power-save mode toggles. onDestroy unregisters that receiver. When
 * the system night mode later differs from the recorded bits and the theme follows the system,
 * onConfigurationChanged resets the night mode and recreates the activity.
 */
package it.Bratatix.arducontroller.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.PowerManager
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import app.device.ProManager
import app.device.ThemeResolver
import it.Bratatix.arducontroller.utils.Lingue
import it.lannono.androidutilsx.ui.MyActivity
import it.lannono.arducontroller.huawei.R
import locale.FaqLocaleResolver

abstract class GeneralActivity : MyActivity() {

    /**
     * This holds only the UI_MODE_NIGHT_MASK bits of uiMode as they were at the end of onCreate.
     * It stays 0 until then.
     */
    private var nightMode = 0

    override fun attachBaseContext(base: Context?) {
        val languageResolver = FaqLocaleResolver(base, Lingue.values)
        val locale = languageResolver.createLocalizedContext()
        super.attachBaseContext(locale)
    }

    /**
     * The result comes from the ProManager instance for this activity.
     */
    fun isAdFree(): Boolean = ProManager.getInstance(this).isPro

    override fun onConfigurationChanged(newConfig: Configuration) {
        // This field is never updated in this method. The recorded value is refreshed only when
        // recreate runs onCreate again.
        if (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK != nightMode) {
            resources.updateConfiguration(newConfig, resources.displayMetrics)
            val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

            val powerManager: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isPowerSaveMode

            // The theme defaults to "light" when nothing is stored. In that case, and for "dark",
            // a night-mode change only reaches super, with no recreate.
            val theme = preferences.getString("tema", "light")!!
            if (theme == "system_setting") {
                resources.updateConfiguration(newConfig, resources.displayMetrics)
                // For example, when the system switches to dark, the night bits become
                // UI_MODE_NIGHT_YES, so MODE_NIGHT_YES is set before the activity is recreated.
                if (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
                recreate()
            }
        }

        super.onConfigurationChanged(newConfig)
    }


    private lateinit var powerSaveReceiver: BroadcastReceiver
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val themeResolver = ThemeResolver(this)
        // Any theme name other than these three throws, so onCreate aborts before the receiver is
        // registered.
        when (themeResolver.themeName) {
            "light" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            "dark" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            "system_setting" -> {
                // While the device is in power-save mode, the app is forced dark even if the
                // system is light. Otherwise it follows the system.
                if (themeResolver.isPowerSaveMode) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
            }
            else -> throw IllegalArgumentException("Tema non gestito: ${themeResolver.themeName}")
        }
        setTheme(themeResolver.themeStyle)

        // This is read after the night mode is set, so it is the baseline that
        // onConfigurationChanged compares against.
        nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Recreating the activity reruns onCreate, which re-evaluates isPowerSaveMode for the
        // "system_setting" branch.
        powerSaveReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                recreate()
            }
        }
        val powerSaveFilter = IntentFilter()
        powerSaveFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
        registerReceiver(powerSaveReceiver, powerSaveFilter)
    }

    public override fun onDestroy() {
        // This relies on onCreate having assigned and registered the receiver, since the property
        // is lateinit.
        unregisterReceiver(powerSaveReceiver)
        super.onDestroy()
    }

    /**
     * Handled items return true. Any other item falls through to the superclass.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.impostazioni -> {
                startActivity(Intent(this, ActivityImpostazioni::class.java))
                return true
            }
            R.id.schemi -> {
                startActivity(Intent(this, ActivitySchemi::class.java))
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
