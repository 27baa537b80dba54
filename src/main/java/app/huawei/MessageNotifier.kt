package app.huawei

/**
 * Carries one message, or null when there is nothing to report.
 */
interface MessageNotifier {
    interface Listener {
        fun onMessage(p0: String?)
    }
}
