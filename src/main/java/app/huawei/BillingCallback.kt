package app.huawei

import android.app.Activity

/**
 * Tells the billing screen whether ads are already removed.
 */
typealias BillingCallback = () -> Boolean

/**
 * Receives a purchase result: pro or not, the screen, and whether an owned plan was changed.
 */
typealias ErrorCallback = (Boolean, Activity, Boolean) -> Unit
