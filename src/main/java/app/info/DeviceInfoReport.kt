/*
 * Builds the device section of the same report as "key: value" lines ending in CRLF, kept in an
 * insertion-ordered map. The values come from Build constants, system properties, display metrics
 * and installed-package checks. Some entries are optional. The Huawei installer line appears only
 * when that store is found, and HMS only when AppData.hms is set. The companion object is empty.
 */
package app.info

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale

class DeviceInfoReport(val context: Context, val appData: AppData) : InfoSection {
    companion object {}

    override fun getTitle(): String {
        return "Device info:"
    }

    override fun getReport(): String {
        val stringBuffer = StringBuilder()

        val map = mutableMapOf<String, String?>()
        map["Fingerprint"] = Build.FINGERPRINT
        map["Brand"] = Build.BRAND
        map["Manufacturer"] = Build.MANUFACTURER
        map["Model"] = Build.MODEL
        map["Device"] = Build.DEVICE
        map["Hardware"] = Build.HARDWARE
        map["Arch"] = run {
            // SUPPORTED_ABIS lists ABIs in preference order, so the first recognised one wins. For
            // example, [arm64-v8a, armeabi-v7a] gives arm64, and a list with only unrecognised
            // ABIs gives an empty string.
            Build.SUPPORTED_ABIS.forEach {
                when (it) {
                    "armeabi-v7a" -> return@run "arm"
                    "arm64-v8a" -> return@run "arm64"
                    "x86" -> return@run "x86"
                    "x86_64" -> return@run "x86_64"
                }
            }
            ""
        }
        // Any failure while reading the id is recorded as the text null and does not stop the
        // report.
        map["Android Id"] = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            "null"
        }
        map["Os"] = System.getProperty("os.name").orEmpty()
        map["Kernel"] = System.getProperty("os.version").orEmpty()
        map["Java Virtual Machine"] = System.getProperty("java.vm.name").orEmpty()
        map["Runtime name"] = System.getProperty("java.runtime.name").orEmpty()
        map["Android version"] = Build.VERSION.RELEASE
        map["Api level"] = Build.VERSION.SDK_INT.toString()
        map["Locale"] = Locale.getDefault().language + "-" + Locale.getDefault().country
        context.resources.displayMetrics.let { metrics ->
            map["Screen resolution"] =
                metrics.widthPixels.toString() + " x " + metrics.heightPixels + " px"
            // Only the named density buckets get labels; any other value, such as 420, prints as
            // "420 dpi".
            map["Density"] = when (metrics.densityDpi) {
                DisplayMetrics.DENSITY_LOW -> "LDPI"
                DisplayMetrics.DENSITY_MEDIUM -> "MDPI"
                DisplayMetrics.DENSITY_TV -> "TV"
                DisplayMetrics.DENSITY_HIGH -> "HDPI"
                DisplayMetrics.DENSITY_XHIGH -> "XHDPI"
                DisplayMetrics.DENSITY_XXHIGH -> "XXHDPI"
                DisplayMetrics.DENSITY_XXXHIGH -> "XXXHDPI"
                else -> "${metrics.densityDpi} dpi"
            }
        }
        val packageManager = context.packageManager
        // Presence is tested by whether getPackageInfo throws; any exception counts as not
        // installed.
        val install = try {
            packageManager.getPackageInfo("com.huawei.appmarket", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        map["Huawei Store"] = if (install) {
            "yes"
        } else {
            "no"
        }
        if (install) {
            map["Huawei Store Installer"] = when {
                // Android 11 and later use getInstallSourceInfo, older versions the deprecated
                // getInstallerPackageName. Both give Null when no installer is recorded.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    context.packageManager.getInstallSourceInfo("com.huawei.appmarket")
                        .installingPackageName ?: "Null"
                }
                else -> {
                    @Suppress("DEPRECATION")
                    context.packageManager.getInstallerPackageName("com.huawei.appmarket") ?: "Null"
                }
            }
        }
        // Only SUCCESS counts as yes; any other status, such as missing, outdated or disabled
        // services, gives no.
        map["Play Services"] =
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
            ) {
                "yes"
            } else {
                "no"
            }
        appData.hms?.let {
            map["HMS"] = if (it) "yes" else "no"
        }
        // The setting defaults to 0 when absent, so only a stored value of 1 prints yes!!.
        map["Always Finish Activities Enabled"] = if (Settings.System.getInt(context.applicationContext.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
            "yes!!"
        } else {
            "no"
        }
        // Uses the same line format as the application section: key, colon, value, then CRLF.
        for ((key, value) in map) {
            stringBuffer.append(String.format("%s: %s", key, value)).append("\r\n")
        }

        return stringBuffer.toString()
    }
}
