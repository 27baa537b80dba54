/*
 * Plugs StoreVariant into the generic Firebase messaging service as its store manager, and
 * overrides openBillingPage with an empty body, so requests to open billing do nothing here.
 */
package it.Bratatix.arducontroller

import android.annotation.SuppressLint
import android.content.Context
import app.device.StoreVariant
import it.lannono.firebaseutilsx.GeneralFirebaseMessagingService

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class MyFirebaseMessagingService : GeneralFirebaseMessagingService() {
    override fun createStoreManager(context: Context): StoreVariant {
        return StoreVariant(context)
    }

    override fun openBillingPage() {
    }
}
