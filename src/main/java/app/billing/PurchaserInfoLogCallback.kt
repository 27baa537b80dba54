/*
 * Fills the ordered log map with a snapshot of customer info, including the user id, entitlements,
 * subscriptions, purchases and dates, then hands the map to callback.putInto.
 */
package app.billing

import app.billing.PurchaseUtils.putJoinedList
import com.revenuecat.purchases.CustomerInfo

internal class PurchaserInfoLogCallback(
    private val logInfo: LinkedHashMap<String, String>,
    private val callback: ReportCallback

) : (CustomerInfo) -> Unit {

    override fun invoke(info: CustomerInfo) {
        val userId = info.originalAppUserId
        // Writing an existing key replaces its value but keeps its first position in a
        // LinkedHashMap, so repeated calls keep the same layout.
        logInfo["App user id"] = userId
        val entitInfos = info.entitlements.all.values.map { it.toString() }
        putJoinedList(logInfo, "All entit infos", entitInfos)
        val activeEntitInfos = info.entitlements.active.keys
        putJoinedList(logInfo, "Entit act", activeEntitInfos)
        val activeSubs = info.activeSubscriptions
        putJoinedList(logInfo, "Subs act", activeSubs)
        val purchases = info.nonSubscriptionTransactions.map { it.productId }
        putJoinedList(logInfo, "Non subs pur", purchases)
        val allPurchaseSkus = info.allPurchasedSkus
        putJoinedList(logInfo, "Pur skus", allPurchaseSkus)
        // A missing latest expiration date is logged as an empty string rather than skipped.
        val latestExpirationDate = info.latestExpirationDate?.toString().orEmpty()
        logInfo["Latest exp date"] = latestExpirationDate
        val requestDate = info.requestDate.toString()
        logInfo["Request date"] = requestDate
        val firstSeen = info.firstSeen.toString()
        logInfo["First seen"] = firstSeen
        callback.putInto(logInfo)
    }
}
