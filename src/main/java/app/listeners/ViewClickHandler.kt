/*
 * Each kind casts the target to the type its action needs, and a target of another type throws
 * ClassCastException at that cast. The actions open a store page, open Bluetooth settings, open a
 * blank network device screen, open widget configuration, count logo taps, finish an activity and
 * save a switch preference. Any other kind validates the translator form, saves it to preferences
 * and opens the translation screen.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.Toast
import app.device.StoreVariant
import utils.DialogUtils
import app.widget.BaseWidget
import it.Bratatix.arducontroller.activity.ActivityDispositivo
import it.Bratatix.arducontroller.activity.ActivityProKey
import it.Bratatix.arducontroller.activity.FragmentDispositiviBluetooth
import it.Bratatix.arducontroller.activity.FragmentDispositiviRete
import it.lannono.androidutilsx.ui.view.TopAboutView
import it.lannono.arducontroller.huawei.R
import it.lannono.materialpreferencesx.CompoundPreference
import it.lannono.translatortoolx.activity.ActivityTranslatorMain
import it.lannono.translatortoolx.activity.ActivityTranslatorTraduci
import java.util.regex.Pattern

// One listener shared by several screens; "kind" selects which action runs on "target".
class ViewClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // The package name opened in the store comes from the pkg_ak string resource.
            0 -> StoreVariant(target as ActivityProKey).openStore(target.getString(R.string.pkg_ak))
            1 -> {
                val bluetoothFragment = target as FragmentDispositiviBluetooth
                val intent = Intent()
                // Opens the system Bluetooth settings by action name. When no activity handles it,
                // a long toast is shown instead.
                intent.action = "android.settings.BLUETOOTH_SETTINGS"
                try {
                    bluetoothFragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(bluetoothFragment.hostActivity, R.string.bluetooth_non_disponibile, Toast.LENGTH_LONG).show()
                }
            }
            2 -> {
                val reteFragment = target as FragmentDispositiviRete
                // The device screen is started without extras.
                reteFragment.startActivity(Intent(reteFragment.hostActivity, ActivityDispositivo::class.java))
            }
            3 -> (target as BaseWidget).openConfig()
            4 -> {
                val aboutView = target as TopAboutView
                // Every seventh click resets the counter and runs the hidden action
                if (++aboutView.logoTouchCount == 7) {
                    aboutView.logoTouchCount = 0
                    aboutView.on7thTouchLogoListener?.run()
                }
            }
            5 -> (target as android.app.Activity).finish()
            6 -> {
                val preference = target as CompoundPreference
                // Stores the button's current checked state under the preference's key. apply
                // writes it asynchronously.
                preference.prefs.edit()
                    .putBoolean(preference.keyPreference, preference.compoundButton.isChecked)
                    .apply()
            }
            else -> {
                val activity = target as ActivityTranslatorMain
                // The name is trimmed and each slash becomes an underscore, so " it/IT " becomes
                // "it_IT".
                val lang = activity.newLanguageEditText.text.toString().trim().replace("/", "_")
                // An empty typed name blocks only when a new language is chosen, because otherwise
                // the spinner supplies the language.
                if (activity.isNewLanguageSelected() && lang.isEmpty()) {
                    DialogUtils.showAlertDialog(activity, R.string.tr_attenzione, R.string.tr_nome_lingua_non_valido)
                } else {
                    val name = activity.nameEditText.text.toString().trim()
                    if (name.isEmpty()) {
                        DialogUtils.showAlertDialog(activity, R.string.tr_attenzione, R.string.tr_nome_non_valido)
                        return
                    }
                    val mail = activity.emailEditText.text.toString().trim()
                    if (mail.isEmpty() || !Pattern.compile(".+@.+\\..+").matcher(mail).matches()) {
                        DialogUtils.showAlertDialog(activity, R.string.tr_attenzione, R.string.tr_mail_non_valida)
                        return
                    }
                    val country = activity.countryEditText.text.toString().trim()
                    if (country.isEmpty()) {
                        DialogUtils.showAlertDialog(activity, R.string.tr_attenzione, R.string.tr_paese_non_valido)
                        return
                    }
                    // Preferences are written only after name, mail and country all pass. Each
                    // failed check shows its alert and stops here.
                    val editor = activity.translatorPrefs.edit()
                    editor.putString("nome_traduttore", name)
                    editor.putString("mail_traduttore", mail)
                    editor.putString("paese_traduttore", country)
                    if (activity.isNewLanguageSelected()) {
                        editor.putString("nome_nuova_lingua", lang)
                        // For a new language, the literal "nuova_lingua" is stored as the last
                        // language, and the typed name goes under its own key.
                        editor.putString("ultima_lingua_impostata", "nuova_lingua")
                    } else {
                        (activity.translateInSpinner.selectedItem as String?)?.let {
                            editor.putString("ultima_lingua_impostata", it)
                        }
                    }
                    editor.apply()
                    // When zipNames is null, the preferences are still saved but no screen opens.
                    activity.zipNames?.let { zipNames ->
                        val intent = Intent(activity, ActivityTranslatorTraduci::class.java)
                        // The theme id is forwarded from the incoming intent, with 0 when it is
                        // absent.
                        intent.putExtra("res_id_theme", activity.intent.getIntExtra("res_id_theme", 0))
                        if (activity.isNewLanguageSelected()) {
                            intent.putExtra("nome_lingua", lang)
                        } else {
                            intent.putExtra("nome_lingua", activity.translateInSpinner.selectedItem.toString())
                            // zipNames is indexed by spinner position, so it must list the
                            // languages in the same order as the spinner.
                            intent.putExtra("zip_traduzione", zipNames[activity.translateInSpinner.selectedItemPosition])
                        }
                        // The translation screen's result returns to this activity with request
                        // code 0.
                        activity.startActivityForResult(intent, 0)
                    }
                }
            }
        }
    }
}
