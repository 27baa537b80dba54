/*
 * Bridges three listener interfaces to one lambda, so each of their callbacks forwards its
 * possibly null string unchanged.
 */
package app.billing

import app.ads.StringCallback
import app.huawei.MessageNotifier

class MessageCallbackAdapter(
    private val callback: (String?) -> Unit
) : MessageListener, StringCallback, MessageNotifier.Listener {

    override fun onResult2(message: String?) {
        callback(message)
    }

    override fun onMessage(p0: String?) {
        callback(p0)
    }

    override fun onResult(p0: String?) {
        callback(p0)
    }
}
