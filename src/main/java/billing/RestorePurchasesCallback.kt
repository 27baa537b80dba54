package billing

/**
 * The start screen's restore callback is app.billing.EntitlementStatusCallback: null when the
 * entitlement is active, else a message.
 */
internal typealias RestorePurchasesCallback = app.billing.EntitlementStatusCallback
