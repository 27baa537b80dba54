package store

import android.content.Intent

/** Opens an app's page in the store of this build. */
interface StoreManager {
    fun buildStoreIntent(packageName: String): Intent

    fun openStore(packageName: String)
}
