/*
 * Shows a three-tab screen where each tab puts a FragmentContenitoreWidgets into R.id.container,
 * built with a mode number from 1 to 3 and the Device parsed from the launching intent. For a
 * device of type 1 it also creates a BluetoothConnection whose IncomingDataHandler splits the
 * incoming text on '~' and passes each piece to the shown fragment. onCreate wires the tabs, the
 * handler and the connection, and shows the preferred tab on a fresh start. onResume reconnects
 * when needed, and onDestroy closes the streams and drops queued messages. currentFragment is the
 * shared state that the tab listener, the handler and onActivityResult all read.
 */
package it.Bratatix.arducontroller.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.preference.PreferenceManager
import app.device.BluetoothConnection
import app.device.Device
import app.device.TextReceiver
import app.widget.BaseWidget
import app.widget.CustomWidget
import com.google.android.material.tabs.TabLayout
import it.lannono.arducontroller.huawei.R
import utils.DeveloperOptionsCheck
import utils.DialogListener
import java.io.IOException
import java.lang.ref.WeakReference

class ActivityTabHome : GeneralActivity() {
    lateinit var tabFragmentManager: FragmentManager
    var connection: BluetoothConnection? = null
    /**
     * Always refers to the fragment in R.id.container: it is set on tab selection and on a fresh
     * start, and looked up after recreation; the handler casts it to TextReceiver.
     */
    var currentFragment: Fragment? = null
    var handler: IncomingDataHandler? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_home)

        // A null result shows a toast and finishes before any wiring, so the rest of onCreate can
        // use dispositivo as non-null.
        val dispositivo = Device.fromString(intent.getStringExtra("dispositivo"))
        if (dispositivo == null) {
            Toast.makeText(this, "Invalid device", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabFragmentManager = supportFragmentManager
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                val transaction = tabFragmentManager.beginTransaction()
                // Tab position p maps to mode p + 1 (tab 0 → 1, tab 2 → 3); any other position
                // throws.
                when (tab.position) {
                    0 -> currentFragment = FragmentContenitoreWidgets.newInstance(
                        1,
                        dispositivo
                    )
                    1 -> currentFragment = FragmentContenitoreWidgets.newInstance(
                        2,
                        dispositivo
                    )
                    2 -> currentFragment = FragmentContenitoreWidgets.newInstance(
                        3,
                        dispositivo
                    )
                    else -> throw IllegalArgumentException("Posizione tab non gestita: ${tab.position}")
                }

                // replace removes whatever fragment the container held, so only one widget
                // fragment is attached at a time.
                transaction.replace(R.id.container, currentFragment!!)
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                transaction.commit()
            }
        })

        // The handler is created before the connection so it can be attached to it right away;
        // onDestroy later clears its queue.
        handler = IncomingDataHandler(this)
        // Only type 1 gets a connection; for other types connection stays null, and onResume and
        // onDestroy skip their connection work.
        if (dispositivo.type == 1) {
            connection = BluetoothConnection(this, dispositivo.address)
            connection!!.handler = handler

        }

        // avoid recreating fragments when the app has just been rotated
        // (or other changes that trigger an onCreate call)
        if (savedInstanceState == null) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
            val fragment = sharedPref.getString("funzione_predefinita", "digit_out")
            var tabPosition = -1

            // The stored key picks both mode and tab: digit_out → mode 1/tab 0, digit_in → mode
            // 2/tab 1, analog_in → mode 3/tab 2; the key defaults to digit_out when unset.
            when (fragment) {
                "digit_out" -> {
                    currentFragment =
                        FragmentContenitoreWidgets.newInstance(1, dispositivo)
                    tabPosition = 0
                }
                "analog_in" -> {
                    currentFragment =
                        FragmentContenitoreWidgets.newInstance(3, dispositivo)
                    tabPosition = 2
                }
                "digit_in" -> {
                    currentFragment =
                        FragmentContenitoreWidgets.newInstance(2, dispositivo)
                    tabPosition = 1
                }
            }

            tabLayout.setScrollPosition(tabPosition, 0f, true)
            // If this tab is not already selected, select() runs the listener above, which
            // reassigns currentFragment, so the next commit places that listener-built instance.
            tabLayout.getTabAt(tabPosition)!!.select()
            tabFragmentManager.beginTransaction().replace(R.id.container, currentFragment!!).commit()

            // cancella gli ID dei widget registrati
            BaseWidget.digitalPinSet?.clear()
            BaseWidget.analogPinSet?.clear()
            CustomWidget.customIds?.clear()
        } else {
            // after a recreation the fragment manager has already restored the shown fragment
            currentFragment = tabFragmentManager.findFragmentById(R.id.container)
        }

        // warn the user if "Don't keep activities" is enabled
        val developerOptionsCheck = DeveloperOptionsCheck(this)
        val checkContext = developerOptionsCheck.context
        // The system setting is read with default 0, and only the value 1 means the option is on;
        // what the dialog buttons do is left to DialogListener.
        if (Settings.System.getInt(checkContext.applicationContext.contentResolver, "always_finish_activities", 0) == 1) {
            val builder = AlertDialog.Builder(checkContext)
            builder.setTitle("Attention!")
            builder.setMessage("This application is not compatible with the option \"Don't keep activities\".\nPlease disable this option.")
            builder.setPositiveButton("Developer Options", DialogListener(developerOptionsCheck))
            builder.setNegativeButton("Cancel", DialogListener(developerOptionsCheck, 0))
            val dialog: Dialog = builder.create()
            dialog.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // Both menus inflate into the same Menu, so it holds the items of both.
        menuInflater.inflate(R.menu.menu_generale, menu)
        return true
    }

    /**
     * The result is forwarded to the current fragment; with none shown, the activity finishes
     * instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (currentFragment != null) {
            currentFragment!!.onActivityResult(requestCode, resultCode, data)
        } else {
            this.finish()
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; buffer
     * persists across messages so a message split over several reads is reassembled.
     */
    class IncomingDataHandler(activity: ActivityTabHome) :
        Handler() {
        val activity = WeakReference(activity)
        val buffer = StringBuilder()

        override fun handleMessage(msg: Message) {
            // Only what == 0 carries text; other message codes are ignored.
            if (msg.what == 0) {
                buffer.append(msg.obj as String?)
                var indexTerminator = buffer.indexOf("~")
                // Each '~' ends one message: for "12~34~", "12" and then "34" are delivered, and
                // text after the last '~' waits for the rest of its message.
                while (indexTerminator >= 0) {
                    val streamInfo = buffer.substring(0, indexTerminator)
                    buffer.delete(0, indexTerminator + 1)
                    // When the activity is gone, the message is still removed from the buffer but
                    // dropped. Delivered text is trimmed of every char ≤ ' ', e.g. "\r\n12 " →
                    // "12".
                    if (activity.get() != null) {
                        (activity.get()!!.currentFragment as TextReceiver?)!!.onMessageReceived(
                            streamInfo.trim { it <= ' ' })
                    }
                    indexTerminator = buffer.indexOf("~")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val conn = connection
        if (conn != null) {
            // reconnect if the device is not connected
            if (!conn.isConnected) {
                // Each reconnect builds a fresh callback, sets it on the connection and also
                // passes it to the ConnectTask.
                val callback = BluetoothCallback(this)
                conn.callback = callback
                conn.ConnectTask(callback).execute()
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        val conn = connection
        if (conn != null) {
            // The output stream is closed before the socket; a failure closing the stream is
            // ignored, while a failure closing the socket is logged.
            if (conn.outputStream != null) {
                try {
                    conn.outputStream!!.close()
                } catch (ignored: IOException) {
                }
            }
            if (conn.socket != null) {
                try {
                    conn.socket!!.close()
                } catch (e: IOException) {
                    Log.w(
                        BluetoothConnection::class.java.simpleName,
                        "Errore disconnessione dispositivo bluetooth"
                    )
                    e.printStackTrace()
                }

            }
        }

        if (handler != null)
            // Passing null removes every pending message, so handleMessage does not run after the
            // activity is destroyed.
            handler!!.removeCallbacksAndMessages(null)
    }

    interface TabActionCallback {
        fun onComplete()
    }
}
