/*
 * Form for adding or editing a saved network device with name, address, port and timeout. onCreate
 * decodes the "dispositivo" extra: with no device it runs in add mode with AddDeviceListener, and
 * otherwise it fills the fields and uses UpdateDeviceListener. Both listeners validate the form
 * through readDeviceFromForm, which shows its own alert and yields null on bad input. They then
 * save through DeviceRepository and close the screen. Device names act as unique keys, so a name
 * already stored is refused in both modes.
 */
package it.Bratatix.arducontroller.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import app.device.Device
import app.device.DeviceRepository
import it.lannono.androidutilsx.exceptions.ParametroNonValidoException
import it.lannono.arducontroller.huawei.R
import utils.DialogUtils
import java.util.Locale

open class ActivityDispositivo : GeneralActivity() {

    inner class AddDeviceListener : View.OnClickListener {
        override fun onClick(view: View) {
            // The name clash is checked on the raw text before validation, so it is reported
            // before any port or timeout error.
            if (deviceRepository.getDeviceNames().contains(nameEditText.text.toString())) {
                DialogUtils.showAlert(activity, R.string.attenzione, R.string.nome_dispositivo_presente)
                nameEditText.requestFocus()
            } else {
                // Null means readDeviceFromForm has already shown an alert, so the screen simply
                // stays open.
                val newDevice = readDeviceFromForm(activity) ?: return
                deviceRepository.saveDevice(newDevice)
                finish()
            }
        }
    }

    inner class UpdateDeviceListener : View.OnClickListener {
        override fun onClick(view: View) {
            val newDevice = readDeviceFromForm(activity) ?: return
            // device is non-null here because onCreate attaches this listener only when it decoded
            // a device.
            val oldDevice = device!!
            // A renamed device moves its widgets to the new name and replaces the old entry; a
            // name already used by another saved device is rejected, as when adding
            if (oldDevice.name != newDevice.name) {
                if (deviceRepository.getDeviceNames().contains(newDevice.name)) {
                    DialogUtils.showAlert(activity, R.string.attenzione, R.string.nome_dispositivo_presente)
                    nameEditText.requestFocus()
                    return
                }
                // All three widget lists are moved to the new name before the old device is
                // deleted and the new one is saved.
                deviceRepository.updateWidgets("digital_output_widgets", oldDevice, newDevice)
                deviceRepository.updateWidgets("digital_input_widgets", oldDevice, newDevice)
                deviceRepository.updateWidgets("analog_input_widgets", oldDevice, newDevice)
                deviceRepository.deleteDevice(oldDevice)
            }
            deviceRepository.saveDevice(newDevice)
            finish()
        }
    }

    lateinit var nameEditText: EditText
    lateinit var addressEditText: EditText
    lateinit var portEditText: EditText
    lateinit var timeoutEditText: EditText
    var device: Device? = null

    lateinit var deviceRepository: DeviceRepository
    /**
     * Gives the inner listeners and the companion function a reference to this activity.
     */
    val activity = this

    val addClickListener = AddDeviceListener()
    val updateClickListener = UpdateDeviceListener()

    @SuppressLint("RtlHardcoded")
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dispositivo)

        nameEditText = findViewById(R.id.nomeDispositivoEditText)
        addressEditText = findViewById(R.id.indirizzoIpEditText)
        portEditText = findViewById(R.id.portaEditText)
        timeoutEditText = findViewById(R.id.timeoutEditText)

        // In landscape on small screens every field closes the keyboard, otherwise each moves to the next one
        val editTexts = arrayOf(nameEditText, addressEditText, portEditText, timeoutEditText)
        // Example: a phone in landscape (normal screen size) gets Done on every field, while the
        // same phone in portrait, or a large or extra-large tablet in any orientation, gets Next.
        val configuration = editTexts[0].context.resources.configuration
        val screenSize = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val isLargeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isLargeScreen) {
            for (editText in editTexts) {
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        } else {
            for (editText in editTexts) {
                editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            }
        }
        // The last field, timeout, always gets Done, whichever branch ran above.
        editTexts[editTexts.size - 1].imeOptions = EditorInfo.IME_ACTION_DONE

        val okButton = findViewById<Button>(R.id.okButton)
        if (DialogUtils.isRightToLeft(this)) {
            nameEditText.gravity = Gravity.RIGHT
            addressEditText.gravity = Gravity.RIGHT
            portEditText.gravity = Gravity.RIGHT
            timeoutEditText.gravity = Gravity.RIGHT
        }

        // When this yields null, the screen runs in add mode below.
        device = Device.fromJson(intent.getStringExtra("dispositivo"))
        deviceRepository = DeviceRepository(activity)

        if (device == null) {
            setActivityTitle(R.string.aggiungi_dispositivo)
            okButton.setText(R.string.aggiungi_dispositivo)
            okButton.setOnClickListener(addClickListener)
        } else {
            setActivityTitle(R.string.modifica_dispositivo)
            okButton.setText(R.string.modifica_dispositivo)
            okButton.setOnClickListener(updateClickListener)

            nameEditText.setText(device!!.name)
            addressEditText.setText(device!!.ipAddress)
            // Locale.ENGLISH keeps the digits ASCII, so the values parse back with toInt in
            // readDeviceFromForm.
            portEditText.setText(String.format(Locale.ENGLISH, "%d", device!!.port))
            timeoutEditText.setText(String.format(Locale.ENGLISH, "%d", device!!.timeout))
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        DialogUtils.setupEditTexts(nameEditText, addressEditText, portEditText, timeoutEditText)
    }

    companion object {
        /**
         * Builds a Device with id 0 from the four fields, or shows an alert and returns null. The
         * name only has to be non-empty, so spaces count as text. The port must parse to an
         * integer above 0 and the timeout to one at 0 or above. Every failure becomes a
         * ParametroNonValidoException, so a single catch builds the message.
         */
        fun readDeviceFromForm(activity: ActivityDispositivo): Device? {
            if (activity.nameEditText.text.toString().isEmpty()) {
                DialogUtils.showAlert(activity, R.string.attenzione, R.string.nome_dispositivo_non_valido)
                activity.nameEditText.requestFocus()
            } else {
                try {
                    val device =
                        Device(
                            0,
                            activity.nameEditText.text.toString(),
                            activity.addressEditText.text.toString(),
                        )
                    try {
                        activity.portEditText.text.toString().toInt().let {
                            // Example: port text "0" parses to 0 and fails here, while timeout "0"
                            // passes below.
                            if (it <= 0) {
                                throw ParametroNonValidoException(it, R.string.porta)
                            }
                            device.port = it
                        }
                    } catch (nfe: NumberFormatException) {
                        // An empty or non-numeric field, such as "" or "80a", lands here with its
                        // raw text. The range exception thrown above is not a
                        // NumberFormatException, so it passes through to the outer catch.
                        throw ParametroNonValidoException(activity.portEditText.text.toString(), R.string.porta)
                    }
                    try {
                        activity.timeoutEditText.text.toString().toInt().let {
                            if (it < 0) {
                                throw ParametroNonValidoException(it, R.string.timeout)
                            }
                            device.timeout = it
                        }
                    } catch (nfe: NumberFormatException) {
                        throw ParametroNonValidoException(activity.timeoutEditText.text.toString(), R.string.timeout)
                    }
                    return device
                } catch (e: ParametroNonValidoException) {
                    // With both a value and a label, the alert shows the invalid-parameter text,
                    // then on a new line the capitalized label, "=" and the value, e.g. the port
                    // label followed by "= -5". Without a label it shows the text and the value on
                    // one line, and without a value it shows only the capitalized text.
                    val errorMessage = e.valueAsString?.let {
                        if (e.resIdEtichettaParametro != 0) {
                            val parametro = activity.getString(e.resIdEtichettaParametro)
                            String.format(
                                "%s\n%s = %s",
                                activity.getString(R.string.parametro_non_valido),
                                DialogUtils.capitalizeFirst(parametro),
                                e.valueAsString
                            )
                        } else {
                            String.format(
                                "%s %s",
                                activity.getString(R.string.parametro_non_valido),
                                e.valueAsString
                            )
                        }
                    } ?: run {
                        DialogUtils.capitalizeFirst(activity.getString(R.string.parametro_non_valido))
                    }
                    DialogUtils.showAlertText(activity, activity.getString(R.string.attenzione), errorMessage)
                }
            }
            // Reached after an empty name or any invalid parameter, once the alert has been shown.
            return null
        }
    }

}
