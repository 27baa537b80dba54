package app.billing

/**
 * The purchase log callbacks' name for MapCallback.
 */
typealias ReportCallback = MapCallback
