package iap

/**
 * The start screen's name for app.billing2.IapHelper.
 */
typealias HuaweiIapHelper = app.billing2.IapHelper
