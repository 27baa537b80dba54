/*
 * Drives the navigation drawer of the devices tab activity. The home button opens the drawer. Each
 * known menu item starts its screen on top of the tab activity without finishing it, then closes
 * the drawer. The same object also serves as the callback for the consent managers and the tab
 * consent listener, which read the tab activity through the activity property. An unknown item id
 * throws IllegalArgumentException.
 */
package app.listeners

import android.content.Intent
import android.view.MenuItem
import app.huawei.ChinaConsentManager
import app.huawei.HuaweiConsentManager
import app.tabs.DevicesConsentCallback
import com.google.android.material.navigation.NavigationView
import it.Bratatix.arducontroller.activity.ActivityAbout
import it.Bratatix.arducontroller.activity.ActivityBilling
import it.Bratatix.arducontroller.activity.ActivityFaq
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.Bratatix.arducontroller.activity.ActivityLicenza
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.lannono.allapplicationx.ActivityAllApps
import it.lannono.arducontroller.huawei.R
import it.lannono.translatortoolx.activity.ActivityTranslatorMain

class NavigationItemHandler(val tabActivity: ActivityTabDispositivi) : NavigationView.OnNavigationItemSelectedListener, ChinaConsentManager.DrawerCallback, HuaweiConsentManager.DialogCallback, DevicesConsentCallback, TabConsentListener {
    /**
     * Overrides the activity property required by the consent interfaces with the activity passed
     * to the constructor.
     */
    override val activity: ActivityTabDispositivi get() = tabActivity

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                tabActivity.drawerLayout.openDrawer(tabActivity.navigationView)
                // Returning here skips the close call at the end, so the drawer stays open.
                return false
            }
            R.id.about -> tabActivity.startActivity(Intent(tabActivity, ActivityAbout::class.java))
            R.id.altre_apps -> {
                tabActivity.startActivity(Intent(tabActivity, ActivityAllApps::class.java).apply {
                    putExtra("store_is_huawei", "huawei" == "huawei")
                })
            }
            R.id.faq -> tabActivity.startActivity(Intent(tabActivity, ActivityFaq::class.java))
            R.id.impostazioni -> tabActivity.startActivity(Intent(tabActivity, ActivityImpostazioni::class.java))
            R.id.license -> tabActivity.startActivity(Intent(tabActivity, ActivityLicenza::class.java))
            R.id.rimuovi_annunci -> tabActivity.startActivity(Intent(tabActivity, ActivityBilling::class.java))
            R.id.translator_tool -> tabActivity.startActivity(Intent(tabActivity, ActivityTranslatorMain::class.java))
            else -> throw IllegalArgumentException("Menu item del navigation menu non gestito")
        }
        // Runs for every handled item but home, which returns above with the drawer open.
        tabActivity.drawerLayout.closeDrawer(tabActivity.navigationView)
        // Returning false tells NavigationView not to mark the item as selected.
        return false
    }
}
