/*
 * Builds and shows a three-button rating dialog and records the user's choice in private shared
 * preferences. The rate button opens the app's store page through the MarketLauncher and sets
 * rateclicked. Remind-later saves the click time under date_reminder_pressed, and no-thanks sets
 * dontshow. Every button dismisses the dialog if it is still showing. Whether and when to call
 * showRateDialog is left to the caller.
 */
package app.changelog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import it.lannono.arducontroller.huawei.R

class AppRater(activity: Activity, appName: String, storeManager: MarketLauncher) {

    private val testMode: Boolean =
        activity.resources.getBoolean(R.bool.appirator_test_mode)

    private val context: Context = activity
    private val appName: String = appName
    private val storeManager: MarketLauncher = storeManager
    /**
     * Public so callers can read the keys that the dialog buttons write.
     */
    val preferences: SharedPreferences = activity.getSharedPreferences("appirater_prefs", Context.MODE_PRIVATE)

    /** Shows the rating prompt at once, whatever the thresholds. */
    var forceShow = false

    @SuppressLint("NewApi", "InflateParams")
    fun showRateDialog() {
        val dialog = Dialog(context)
        // A single editor is shared by the remind-later and no-thanks listeners; each one puts its
        // own key and commits it synchronously.
        val spEditor = preferences.edit()
        val densityDpi = context.resources.displayMetrics.densityDpi
        // On low and medium density screens in landscape the dialog gets no title bar;
        // requestWindowFeature has to run before setContentView, so this choice is made first.
        if (densityDpi == DisplayMetrics.DENSITY_LOW || context.resources.displayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            } else {
                dialog.setTitle(String.format(context.getString(R.string.rate_title), appName))
            }
        } else {
            dialog.setTitle(String.format(context.getString(R.string.rate_title), appName))
        }
        // Inflated without a parent, hence the InflateParams suppression; setContentView attaches
        // the layout to the dialog further down.
        val layout =
            LayoutInflater.from(context).inflate(R.layout.appirater, null) as LinearLayout
        (layout.findViewById<View>(R.id.message) as TextView).text =
            String.format(context.getString(R.string.rate_message), appName)

        val rate = layout.findViewById<View>(R.id.rate) as Button
        rate.setText(R.string.rate_5_star)
        // Uses the launcher's own context package name, not this dialog's context, and saves
        // rateclicked with apply, which writes asynchronously.
        rate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val appStoreManager: MarketLauncher = storeManager
                appStoreManager.openStore(appStoreManager.context.packageName)

                val editor = preferences.edit()
                editor.putBoolean("rateclicked", true)
                editor.apply()

                dialog.apply {
                    if (isShowing) dismiss()
                }
            }
        })

        val rateLater = layout.findViewById<View>(R.id.rateLater) as Button
        rateLater.text = context.getString(R.string.rate_later)

        rateLater.setOnClickListener(RemindLaterClickListener(spEditor, dialog))

        val dontshow = layout.findViewById<View>(R.id.cancel) as Button
        dontshow.text = context.getString(R.string.rate_cancel)
        dontshow.setOnClickListener(NoThanksClickListener(spEditor, dialog))

        dialog.setContentView(layout)
        dialog.show()
    }

    /**
     * Stores the current epoch time in milliseconds; either argument may be null, in which case
     * that step is skipped.
     */
    class RemindLaterClickListener(private val editor: SharedPreferences.Editor?, private val dialog: Dialog?) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val l = System.currentTimeMillis()
            editor?.apply {
                putLong("date_reminder_pressed", l)
                commit()
            }
            dialog?.apply {
                if (isShowing) dismiss()
            }
        }
    }

    /**
     * Sets dontshow to true and commits it at once before closing the dialog; a null argument
     * skips its step.
     */
    class NoThanksClickListener(private val editor: SharedPreferences.Editor?, private val dialog: Dialog?) :
        View.OnClickListener {
        override fun onClick(v: View) {
            editor?.apply {
                putBoolean("dontshow", true)
                commit()
            }
            dialog?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }
}
