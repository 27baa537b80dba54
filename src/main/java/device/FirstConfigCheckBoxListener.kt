package device

import android.widget.CompoundButton

/** The "don't show again" box of the first-configuration dialog: checked stops the dialog. */
class FirstConfigCheckBoxListener(private val helper: ShowMessagesHelper) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        helper.preferences.edit().putBoolean("mostra_messaggio_prima_config", !isChecked).apply()
    }
}
