package it.Bratatix.arducontroller.activity

/**
 * The start screen's customer-info check is app.billing.EntitlementCheckCallback: null when the
 * entitlement is active, else "" or the error code's name.
 */
internal typealias CustomerInfoCallback = app.billing.EntitlementCheckCallback
