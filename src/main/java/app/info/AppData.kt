/*
 * Serializable set of build and install facts read by the info reports. extraInfo keeps insertion
 * order, so its entries print in the order they were added. A null hms leaves the HMS line out of
 * the device report.
 */
package app.info

import java.io.Serializable
import java.util.LinkedHashMap

class AppData : Serializable {
    var keyPackages: Array<String>? = null
    var keyInstallers: Array<String>? = null
    var flavor: String? = null
    var installer: String? = null
    var pro = false
    var gnnEnabled = false
    var release = false
    var gnnCode = 0
    var keyGnnCode = 0
    var hms: Boolean? = null
    val extraInfo = LinkedHashMap<String, String>()
}
