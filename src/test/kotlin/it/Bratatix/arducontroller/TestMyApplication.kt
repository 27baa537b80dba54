package it.Bratatix.arducontroller

import android.Manifest
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric uses this class in place of [MyApplication] (its "Test" + name rule). The install-time
 * permissions that a device grants from the manifest are granted here first, as RevenueCat checks them.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK, Manifest.permission.POST_NOTIFICATIONS
        )
        super.onCreate()
    }
}
