package app.billing2

/**
 * The product query's name for PurchaseFailureListener.
 */
typealias IapFailureListener = PurchaseFailureListener
