package app.billing

/**
 * The licence screen's restore callback is EntitlementStatusCallback: null when the entitlement
 * is active, else a message.
 */
internal typealias RestorePurchasesListener = EntitlementStatusCallback
