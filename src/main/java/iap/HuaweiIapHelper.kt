package iap

/**
 * The start screen's name for app.huawei.IapHelper.
 */
typealias HuaweiIapHelper = app.huawei.IapHelper
