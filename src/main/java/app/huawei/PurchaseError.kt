package app.huawei

import com.huawei.hms.support.api.client.Status

/**
 * Why a Huawei IAP call or purchase failed. status is the HMS status of the last failure of this
 * kind, when the IAP gave one.
 */
enum class PurchaseError {
    UNKNOWN, NETWORK, NOT_LOGIN, AREA_NOT_SUPPORTED, PAY_FAILED, INVALID_TOKEN, ORDER_CANCELED, PRODUCT_OWNED;

    var status: Status? = null

    val error: Status?
        get() = status
}
