package app.huawei

/**
 * The billing screen's name for PurchaseError.
 */
typealias BillingError = PurchaseError
