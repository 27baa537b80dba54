/*
 * Switches the preference title between its focus and default colors as focus changes; a
 * focusTextColor of 0 disables this and leaves the color alone.
 */
package ui.prefs

import android.view.View
import it.lannono.materialpreferencesx.GeneralPreference

class TitleFocusListener(private val preference: GeneralPreference) :
    View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (preference.focusTextColor != 0) {
            if (hasFocus) {
                preference.titleTextView.setTextColor(preference.focusTextColor)
            } else {
                preference.titleTextView.setTextColor(preference.defaultTextColor)
            }
        }
    }
}
