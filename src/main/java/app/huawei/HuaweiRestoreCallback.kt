package app.huawei

/**
 * The licence screen's restore callback is iap.OwnedPurchasesCallback: null when a valid purchase
 * is owned, else a message.
 */
typealias HuaweiRestoreCallback = iap.OwnedPurchasesCallback
