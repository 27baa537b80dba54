package app.billing2

/**
 * The billing screen's name for PurchaseError.
 */
typealias BillingError = PurchaseError
