package app.huawei

/**
 * The owned-purchase queries' name for HuaweiPurchaseStore.
 */
typealias CacheManager = HuaweiPurchaseStore
