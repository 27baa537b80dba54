package app.changelog

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import app.device.StoreVariant
import it.lannono.arducontroller.huawei.R

class InAppReviewHelper(context: Activity, storeManager: StoreVariant) {

    private val appName = context.getString(R.string.app_name)

    private val activity = context
    /**
     * This assignment compiles only if StoreVariant is a subtype of MarketLauncher.
     */
    private val storeManager: MarketLauncher = storeManager
    private val prefs: SharedPreferences = context.getSharedPreferences("review_in_app_prefs", Context.MODE_PRIVATE)

    private val minDays = 20
    private val minLaunches = 30

    /**
     * Both flags start false; the constructor never changes them.
     */
    private var reviewPending = false
    private var ratingEnabled = false

    private val playStoreInstalled: Boolean

    init {
        // The Play Store is present when its package can be resolved
        var installed = false
        val packageManager = context.packageManager
        // Any exception during the lookup leaves playStoreInstalled false.
        try {
            packageManager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES)
            installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        playStoreInstalled = installed
    }

    companion object
}
