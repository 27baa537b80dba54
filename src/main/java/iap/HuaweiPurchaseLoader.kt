package iap

/**
 * The start screen's name for app.huawei.HuaweiPurchaseStore.
 */
typealias HuaweiPurchaseLoader = app.huawei.HuaweiPurchaseStore
