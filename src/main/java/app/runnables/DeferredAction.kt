/*
 * Runnable that performs one of three actions chosen by mode, casting target to the type that
 * action needs. A target of the wrong type throws ClassCastException when run.
 */
package app.runnables

import com.google.firebase.installations.FirebaseInstallations
import it.lannono.materialpreferencesx.CompoundPreference

class DeferredAction(
    private val target: Any,
    private val arg: Boolean,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> FirebaseInstallations.d(target as FirebaseInstallations, arg)
            1 -> FirebaseInstallations.c(target as FirebaseInstallations, arg)
            else -> {
                // Any mode other than 0 or 1 sets the button's checked state to arg. It then
                // installs the preference's change listener as the click listener.
                val preference = target as CompoundPreference
                preference.compoundButton.isChecked = arg
                preference.compoundButton.setOnClickListener(preference.onCheckedChangeListener)
            }
        }
    }
}
