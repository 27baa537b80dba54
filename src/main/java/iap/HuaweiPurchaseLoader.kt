package iap

/**
 * The start screen's name for app.billing2.HuaweiPurchaseStore.
 */
typealias HuaweiPurchaseLoader = app.billing2.HuaweiPurchaseStore
