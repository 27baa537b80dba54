/*
 * Screen that shows a device report and an app report built from the AppData passed in the
 * starting intent. It has buttons to close the screen or send the reports, and a privacy policy
 * link. Both reports are built once in onCreate, and the same objects are given to the send
 * listener, so what is sent matches what is shown.
 */
package it.lannono.debugutilsx

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import app.info.AppData
import app.info.AppInfoReport
import app.info.DeviceInfoReport
import it.lannono.androidutilsx.ui.MyActivity
import it.lannono.arducontroller.huawei.R
import app.listeners.InfoClickListener
import app.listeners.ViewClickHandler
import utils.DialogUtils

class ActivityInfoDevice : MyActivity() {

    companion object {
        private const val BUNDLE_DATI_APPLICAZIONE = "bundle_dati_applicazione"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.info_device)

        // Recupero i riferimenti alle viste
        val generalInfoTextView = findViewById<TextView>(R.id.generalInfoTextView)
        val appInfoTextView = findViewById<TextView>(R.id.appInfoTextView)
        val closeButton = findViewById<Button>(R.id.closeButton)
        val sendButton = findViewById<Button>(R.id.sendButton)
        val privacyPolicyTextView = findViewById<TextView>(R.id.privacyPolicyTextView)

        // Recupero i dati della versione del programma
        val extras = intent.extras
        // With no extras, or no value under this key, the method returns early. The report texts
        // then stay empty and the buttons get no listeners. A value of another type makes the cast
        // throw a ClassCastException.
        val appData = extras?.getSerializable(BUNDLE_DATI_APPLICAZIONE) as AppData? ?: return

        // Imposto i dati del device
        val deviceInfo = DeviceInfoReport(this, appData)
        generalInfoTextView.text = deviceInfo.getReport()
        val appInfo = AppInfoReport(this, appData)
        appInfoTextView.text = appInfo.getReport()

        closeButton.setOnClickListener(ViewClickHandler(this, 5))
        sendButton.setOnClickListener(InfoClickListener(this, deviceInfo, appInfo, 1))

        // Imposto il TextView della Privacy Policy
        privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyPolicyTextView.text = DialogUtils.fromHtml("<a href=\"https://www.developer.example/privacy-policy/\">Privacy Policy</a>")
    }
}
