package app.huawei

/**
 * The product query's name for PurchaseFailureListener.
 */
typealias IapFailureListener = PurchaseFailureListener
