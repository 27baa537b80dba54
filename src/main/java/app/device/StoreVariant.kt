/*
 * Picks a default store type from the constructor that ran: the context-only one yields 2, and the
 * one taking a store yields 1.
 */
package app.device

import android.content.Context
import app.changelog.MarketLauncher

class StoreVariant : MarketLauncher {

    val variant: Int

    constructor(context: Context) : super(context, 0) {
        variant = 0
    }

    constructor(context: Context, store: Int) : super(context, store) {
        variant = 1
    }

    override fun getDefaultStoreType(): Int {
        return when (variant) {
            0 -> 2
            else -> 1
        }
    }

}
