/*
 * Gives PackageListBase a one-item array of package names, read from string resource pkg_ak on
 * every call.
 */
package app.device

import android.content.Context
import app.store.PackageListBase

import it.lannono.arducontroller.huawei.R

class PackageNames(context: Context) : PackageListBase(context) {

    override fun getPackageNames(): Array<String> {
        return arrayOf(
            context.getString(R.string.pkg_ak)
        )
    }

}
