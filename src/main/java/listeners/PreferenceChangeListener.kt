package listeners

import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.lannono.materialpreferencesx.ListPreference

/**
 * Runs after a settings list changed: 0 the language, which every open screen must show, so the
 * app restarts; 1 the theme, which GeneralActivity applies when the screen is created again.
 */
class PreferenceChangeListener(
    private val activity: ActivityImpostazioni,
    private val type: Int
) : ListPreference.OnPreferenceChangeListener {

    override fun callback(preference: ListPreference, newValue: Any?) {
        when (type) {
            0 -> activity.settingsHelper.restartApp()
            else -> activity.recreate()
        }
    }
}
