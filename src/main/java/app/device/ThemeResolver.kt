/*
 * Maps the theme name saved under the preference key "tema" to a style resource for an activity.
 * themeName reads that preference with "light" as its default, and themeStyle turns the name into
 * AppTheme or AppThemeDark. For "system_setting", the style follows the night-mode bits of the
 * current configuration and falls back to the dark theme in power-save mode.
 */
package app.device

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.PowerManager

import androidx.preference.PreferenceManager

import it.lannono.arducontroller.huawei.R

class ThemeResolver(private val activity: Activity) {

    private val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(activity)

    /**
     * Read once when the resolver is built, so a later change to power saving is not seen by this
     * instance.
     */
    val isPowerSaveMode: Boolean =
        (activity.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode

    /**
     * Any stored name other than the three handled here throws IllegalArgumentException, so every
     * new value written under "tema" needs its own branch.
     */
    val themeStyle: Int
        get() = when (themeName) {
            "light" -> R.style.AppTheme
            "dark" -> it.lannono.arducontroller.huawei.R.style.AppThemeDark
            "system_setting" -> when (
                activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            ) {
                Configuration.UI_MODE_NIGHT_YES -> it.lannono.arducontroller.huawei.R.style.AppThemeDark
                else ->
                    if (isPowerSaveMode) {
                        it.lannono.arducontroller.huawei.R.style.AppThemeDark
                    } else {
                        R.style.AppTheme
                    }
            }
            else -> throw IllegalArgumentException("Tema non gestito: $themeName")
        }

    /** True while the system night mode is on. */
    val isSystemDark: Boolean
        get() = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    val themeName: String
        get() = preferences.getString("tema", "light")!!
}
