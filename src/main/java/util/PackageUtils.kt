package util

import android.content.Context
import android.content.pm.PackageManager

/** Package lookups for the app info report. */
class PackageUtils(val context: Context) {
    val packageManager: PackageManager
        get() = context.packageManager
}
