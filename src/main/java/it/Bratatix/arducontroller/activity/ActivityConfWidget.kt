/*
 * Base screen for editing a widget's name and pin, which returns the result to the caller in an
 * Intent. A subclass must call setLayout first, because it binds the lateinit views. It must then
 * call bindWidget, which sets widgetConfig, before setPins, which reads it. The OK button returns
 * save mode 1 for a new widget or 2 for an existing one, and the delete menu item returns mode 3,
 * each with the widget class id and JSON built by buildResultIntent.
 */
package it.Bratatix.arducontroller.activity

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import it.lannono.arducontroller.huawei.R
import listeners.DismissListener
import utils.DialogUtils
import app.widget.BaseWidget
import app.widget.CustomWidget
import java.util.Locale

abstract class ActivityConfWidget : GeneralActivity() {

    var widgetConfig: BaseWidget? = null
    var saveMode = 0

    var pinList: List<Int>? = null
    lateinit var nameEditText: EditText
    lateinit var pinSpinner: Spinner
    lateinit var okButton: Button


    fun setLayout(layoutId: Int) {
        setContentView(layoutId)
        setActivityTitle(R.string.modifica_widget)
        pinSpinner = findViewById(R.id.pinSpinner)
        nameEditText = findViewById(R.id.nomeEditText)
        okButton = findViewById(R.id.okButton)

        findViewById<TextView>(R.id.pinTextView).text = String.format("%s%s", getString(R.string.pin), ":")

        // Without Arduino data the name field and the OK button are disabled, and
        // buildResultIntent also skips applying the name and pin.
        if (BaseWidget.arduinoData == null) {
            okButton.isEnabled = false
            nameEditText.isEnabled = false
            Toast.makeText(this, R.string.dati_non_ricevuti, Toast.LENGTH_LONG).show()
        }
    }

    open fun buildResultIntent(): Intent {
        // The pin and name are written into the bound config itself before its JSON is taken; with
        // no pin list the pin is left as it was.
        val config = widgetConfig!!
        if (BaseWidget.arduinoData != null) {
            pinList?.let {

                val pin = it[pinSpinner.selectedItemPosition]
                config.setPin(pin)

            }
            config.setName(nameEditText.text.toString())
        }

        //result
        val intent = Intent()
        intent.putExtra("widget_class_id", config.classId)
        intent.putExtra("widget_json", config.toString())
        return intent
    }

    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        var visible = true
        // Item id 51 is matched in onOptionsItemSelected, which returns delete mode 3.
        menu.add(Menu.NONE, 51, Menu.NONE, R.string.cancella_widget)
        val menuItem = menu.findItem(51)
        menuItem.setIcon(R.drawable.ic_delete_white_24dp)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The delete item is hidden for a widget not yet saved: pin 0 marks that for a
        // CustomWidget and pin -1 for the others, the same -1 that bindWidget treats as adding.
        // Before any widget is bound the item stays visible, and bindWidget calls
        // invalidateOptionsMenu so this runs again.
        widgetConfig?.let { config ->
            if (config is CustomWidget) {
                if (config.pin == 0) {
                    visible = false
                }
            } else {
                if (config.pin == -1) {
                    visible = false
                }
            }
            menuItem.isVisible = visible
        }
        return true
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            51 -> {
                //result
                val intent = buildResultIntent()
                intent.putExtra("configurazione_widget", 3)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    fun setPins(availablePinList: ArrayList<Int>, defaultPin: Int) {
        this.pinList = availablePinList

        val spinnerItems = arrayOfNulls<String>(availablePinList.size)
        for (i in availablePinList.indices) {
            // Type 2 widgets get an A prefix, so pin 3 shows as "PIN A3" and as "PIN 3" otherwise;
            // Locale.ENGLISH keeps the digits ASCII.
            spinnerItems[i] =
                if (widgetConfig!!.type == 2)
                    String.format(Locale.ENGLISH, "%s A%d", "PIN", availablePinList[i])
                else
                    String.format(Locale.ENGLISH, "%s %d", "PIN", availablePinList[i])
        }
        DialogUtils.setSpinnerItems(pinSpinner, spinnerItems)
        pinSpinner.setSelection(availablePinList.indexOf(defaultPin))

        if (availablePinList.isEmpty()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.attenzione)
            builder.setMessage(R.string.nessun_pin_disponibile)
            builder.setPositiveButton(android.R.string.ok, DismissListener(this))
            val dialog = builder.create()
            dialog.show()
        }
    }

    fun bindWidget(widget: BaseWidget) {
        widgetConfig = widget

        nameEditText.setText(widget.name)
        nameEditText.setSelection(nameEditText.text.toString().length)
        // Pin -1 selects add mode with the add label; any other pin selects edit mode.
        if (widget.pin == -1) {
            saveMode = 1
            okButton.setText(R.string.aggiungi_widget)
        } else {
            saveMode = 2
            okButton.setText(R.string.modifica_widget)
        }

        okButton.setOnClickListener {
            //result
            val intent = buildResultIntent()
            intent.putExtra("configurazione_widget", saveMode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        invalidateOptionsMenu()
    }

}
