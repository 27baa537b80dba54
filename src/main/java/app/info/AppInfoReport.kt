/*
 * Builds the application section of a diagnostic text report as "key: value" lines, each ending in
 * CRLF. getReport fills an insertion-ordered map in several steps. It adds package data from
 * PackageManager, flags and codes from AppData, and the stored language preference. For each
 * installed key package it adds that package's version details. It then appends AppData.extraInfo
 * and formats every entry. formatDate renders timestamps as day/month/year.
 */
package app.info

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import androidx.preference.PreferenceManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import util.PackageUtils

class AppInfoReport(val context: Context, val appData: AppData) : InfoSection {
    val packageUtils = PackageUtils(context)

    companion object {
        @JvmStatic
        fun formatDate(date: Long): String {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared. The
            // default time zone applies, so 0L prints 31/12/1969 in zones west of UTC.
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            return sdf.format(Date(date))
        }
    }

    override fun getTitle(): String {
        return "Application info:"
    }

    override fun getReport(): String {
        val stringBuffer = StringBuilder()

        val packageManager = context.packageManager
        val packageName = context.packageName
        // mutableMapOf keeps insertion order, which fixes the printed line order; assigning a key
        // that already exists replaces its value in place.
        val map = mutableMapOf<String, String?>()
        map["App package name"] = packageName
        map["App type"] = (if (appData.pro) {
            "Pro"
        } else {
            "Free"
        })
        // If one lookup throws, the later app entries in this block are skipped, while those
        // already set stay in the report.
        try {
            map["App version"] = packageUtils.packageManager.getPackageInfo(packageName, 0).versionName
            map["App build"] =
                PackageInfoCompat.getLongVersionCode(packageUtils.packageManager.getPackageInfo(packageName, 0)).toInt().toString()
            map["App installation date"] =
                formatDate(packageManager.getPackageInfo(packageName, 0).firstInstallTime)
            map["App last update"] =
                formatDate(packageManager.getPackageInfo(packageName, 0).lastUpdateTime)
            map["App installer"] = appData.installer ?: "Null"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // A language never chosen gives the text "null".
        map["App language"] = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("language", null) ?: "null"
        map["App gnn"] = if (appData.gnnEnabled) "yes" else "no"
        map["App gnn code"] = appData.gnnCode.toString()
        map["Release type"] = if (appData.release) {
            "release"
        } else {
            "debug"
        }
        map["Flavor"] = appData.flavor ?: "Null"
        // Every installed key package writes the same "Key" keys, so when several are installed
        // only the last one's values survive; uninstalled packages add nothing.
        appData.keyPackages?.let { keyPackages ->
            for ((i, p) in keyPackages.withIndex()) {
                var packageFound = false
                try {
                    packageUtils.packageManager.getPackageInfo(p, PackageManager.GET_ACTIVITIES)
                    packageFound = true
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val pm = packageUtils.packageManager
                if (packageFound) {
                    try {
                        map["Key package name"] = p
                        map["Key version"] = pm.getPackageInfo(p, 0).versionName
                        map["Key build"] =
                            PackageInfoCompat.getLongVersionCode(pm.getPackageInfo(p, 0)).toInt().toString()
                        map["Key installation date"] =
                            formatDate(packageManager.getPackageInfo(p, 0).firstInstallTime).toString()
                        map["Key last update"] =
                            formatDate(packageManager.getPackageInfo(p, 0).lastUpdateTime).toString()
                        // keyInstallers is read at the same index as keyPackages, so it must be at
                        // least as long; a null array gives Null.
                        map["Key installer"] = appData.keyInstallers?.get(i) ?: "Null"
                        map["Key gnn code"] = appData.keyGnnCode.toString()
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // extraInfo is added last. A key equal to an earlier one overwrites that value but keeps
        // the earlier position.
        map += appData.extraInfo
        for ((key, value) in map) {
            // Each entry becomes a line such as "App type: Free" plus CRLF; a null value prints as
            // null.
            stringBuffer.append(String.format("%s: %s", key, value)).append("\r\n")
        }

        return stringBuffer.toString()
    }
}
