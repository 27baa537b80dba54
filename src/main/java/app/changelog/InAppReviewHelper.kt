package app.changelog

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import app.device.StoreVariant
import it.lannono.arducontroller.huawei.R

class InAppReviewHelper(context: Activity, storeManager: StoreVariant) {

    val appName: String = context.getString(R.string.app_name)

    val activity = context
    /**
     * This assignment compiles only if StoreVariant is a subtype of MarketLauncher.
     */
    val storeManager: MarketLauncher = storeManager
    val preferences: SharedPreferences = context.getSharedPreferences("review_in_app_prefs", Context.MODE_PRIVATE)

    val daysUntilPrompt = 20
    val launchesUntilPrompt = 30

    /**
     * Both flags start false; the constructor never changes them. forceShow shows the rating
     * prompt without its thresholds; allowWhenDestroyed is set once the activity is destroyed.
     */
    var forceShow = false
    var allowWhenDestroyed = false

    val useInAppReview: Boolean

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
        useInAppReview = installed
    }

    companion object
}
