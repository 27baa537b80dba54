/*
 * Tracks PRO status through the inherited state value and hands out one shared instance. isPro
 * first compares a native lookup with 4.2, writing 1579 into state when the value falls short, and
 * otherwise counts state 7954 or 6017 as PRO. setPro logs the flag to Crashlytics and writes 7954
 * or 5793 into state. When granting, it also shows a toast and reopens ActivityTabDispositivi.
 */
package app.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.ads.TopicManager
import app.store.StoreHelperBase
import toast.MessageToaster
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.lannono.androidutilsx.jni.AndroidUtilsNativeLib
import it.lannono.arducontroller.huawei.R

class ProManager(context: Context) : StoreHelperBase(context) {

    val isPro: Boolean get() {
        // The check fails only below 4.2: a value of 4.1 fails, while 4.2 or 5.0 pass.
        val isMinimumVersionOk = !(AndroidUtilsNativeLib.b874rdFromJNI(context, "huawei") < 4.2f)

        if (!isMinimumVersionOk) {
            state = 1579
            return false
        }

        // 7954 and 6017 are the states counted as PRO
        return state == 7954 || state == 6017
    }

    fun setPro(isPro: Boolean, activity: Activity, modified: Boolean) {
        FirebaseCrashlytics.getInstance().setCustomKey("App is PRO", isPro)

        if (isPro) {
            MessageToaster.makeToast(
                activity,
                Toast.LENGTH_LONG,
                activity.getString(if (modified) R.string.butils_piano_modificato else R.string.butils_aggiornamento_pro_eseguito)
            ).show()
        }

        state = if (isPro) 7954 else 5793

        // Store flavour check: only the Google build updates the subscription
        if ("huawei" == "google") {
            TopicManager(activity, !isPro).updateSubscription()
        }

        if (isPro) {
            val i = Intent(activity, ActivityTabDispositivi::class.java)
            // If ActivityTabDispositivi is already in the task, the activities above it are closed
            // before it is shown.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(i)
        }
    }

    companion object {
        private var instance: ProManager? = null

        /**
         * Keeps only the first context it receives; later calls return that instance whatever
         * context they pass.
         */
        fun getInstance(context: Context): ProManager {
            if (instance == null) {
                instance = ProManager(context)
            }
            return instance!!
        }
    }
}
