package app.huawei

import android.content.Context
import org.json.JSONArray

/**
 * The Huawei purchases (InAppPurchaseData JSON texts) last read from the IAP or verified after a
 * purchase, kept so later starts can check them offline.
 */
class HuaweiPurchaseStore(context: Context) {
    private val prefs = context.getSharedPreferences("huawei_purchases", Context.MODE_PRIVATE)

    fun load(): List<String>? {
        val stored = prefs.getString("purchases", null) ?: return null
        val array = JSONArray(stored)
        return List(array.length()) { array.getString(it) }
    }

    fun loadPurchases(): List<String>? = load()

    fun save(purchases: List<String>) {
        prefs.edit().putString("purchases", JSONArray(purchases).toString()).apply()
    }
}
