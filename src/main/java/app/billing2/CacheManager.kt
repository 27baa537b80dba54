package app.billing2

/**
 * The owned-purchase queries' name for HuaweiPurchaseStore.
 */
typealias CacheManager = HuaweiPurchaseStore
