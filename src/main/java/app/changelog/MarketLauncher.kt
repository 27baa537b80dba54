/*
 * Opens an app's listing in an app store and is shared by store-specific subclasses, which pick
 * the default store. openStore asks buildStoreIntent for a VIEW intent and starts it, showing a
 * short message if no activity can handle it. buildStoreIntent checks whether the store app for
 * getStoreType() is installed. If it is, the intent uses the store's app URI plus the package
 * name; otherwise it uses a web URL. A storeType of 0 defers to getDefaultStoreType.
 */
package app.changelog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import store.StoreManager
import toast.MessageToaster

abstract class MarketLauncher(val context: Context, private val storeType: Int) : StoreManager {
    override fun openStore(packageName: String) {
        val intent = buildStoreIntent(packageName)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()

            MessageToaster
                .makeText(context, 1, "Market not found!")
                .show()
        }
    }

    override fun buildStoreIntent(packageName: String): Intent {
        val result = Intent("android.intent.action.VIEW")
        val packageManager = context.packageManager

        // Any exception from getPackageInfo, not only a missing package, counts as the store app
        // being absent.
        var installed = true
        try {
            packageManager.getPackageInfo(StoreUtils.getStorePackage(getStoreType()), PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            installed = false
        } catch (e: Exception) {
            e.printStackTrace()
            installed = false
        }

        // Without the store app installed, the store's web page is opened instead
        if (installed) {
            result.data = Uri.parse(StoreUtils.getStoreUri(getStoreType()) + packageName)
        } else if (getStoreType() == 2) {
            val huaweiAppId: String? = huaweiAppIds[packageName]
            if (huaweiAppId != null) {
                result.data =
                    Uri.parse(StoreUtils.getStoreWebUrl(getStoreType()) + huaweiAppId)
            } else {
                result.data =
                    Uri.parse("https://appgallery.huawei.com/")
            }
        } else {
            result.data =
                Uri.parse(StoreUtils.getStoreWebUrl(getStoreType()) + packageName)
        }

        return result
    }

    fun getStoreType(): Int {
        val type = storeType
        // Example: storeType 0 returns getDefaultStoreType(), while storeType 2 returns 2
        // unchanged.
        return if (type == 0) getDefaultStoreType() else type
    }

    abstract fun getDefaultStoreType(): Int

    private val huaweiAppIds: Map<String, String> = mapOf(
        "it.samplemaker.calcolielettrici.huawei" to "APPGALLERY_APP_ID_1",
        "it.samplemaker.calcolielettriciprokey.huawei" to "APPGALLERY_APP_ID_2",
        "it.samplemaker.calcoliilluminotecnici.huawei" to "APPGALLERY_APP_ID_3",
        "it.samplemaker.calcoliilluminotecniciprokey.huawei" to "APPGALLERY_APP_ID_4",
        "it.samplemaker.spesaelettrica.huawei" to "APPGALLERY_APP_ID_5",
        "it.samplemaker.spesaelettricaprokey.huawei" to "APPGALLERY_APP_ID_6",
        "it.samplemaker.raspcontroller.huawei" to "APPGALLERY_APP_ID_7",
        "it.samplemaker.raspcontrollerprokey.huawei" to "APPGALLERY_APP_ID_8",
        "it.samplemaker.arducontroller.huawei" to "APPGALLERY_APP_ID_9",
        "it.samplemaker.calcoliinformatici.huawei" to "APPGALLERY_APP_ID_10",
        "it.samplemaker.calcolifotovoltaici.huawei" to "APPGALLERY_APP_ID_11"
    )

    companion object
}
