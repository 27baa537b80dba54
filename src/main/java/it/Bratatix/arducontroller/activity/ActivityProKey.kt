package it.Bratatix.arducontroller.activity

import android.os.Bundle
import android.view.View
import app.listeners.ViewClickHandler
import it.lannono.arducontroller.huawei.R

/**
 * Explains the pro key app; its button opens the pro key's store page.
 */
class ActivityProKey : GeneralActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_key)
        setActionBarTitle(R.string.licenza_pro_key)
        findViewById<View>(R.id.button_scarica_pro_key).setOnClickListener(ViewClickHandler(this, 0))
    }
}
