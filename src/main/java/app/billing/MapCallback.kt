/*
 * Single-method interface for callers that add entries to an insertion-ordered map.
 */
package app.billing

fun interface MapCallback {
    fun putInto(map: LinkedHashMap<String, String>)
}
