package connection

import android.app.Activity
import android.widget.Toast
import app.device.TextReceiver
import it.lannono.arducontroller.huawei.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

/**
 * Talks to a network board over TCP: one connection per request, the request written with the
 * "~" frame end, the reply read up to "~" (or the end of the stream) and handed to textReceiver on
 * the main thread. Requests go out one at a time, in order. uiRefreshInterval is the timeout in ms
 * (0 = none).
 */
class SerialDataProvider(val activity: Activity?, val port: Int, val address: String?) : DataProvider {
    var uiRefreshInterval = 0
    var textReceiver: WeakReference<TextReceiver>? = null
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r).apply { isDaemon = true } }

    override fun sendCommand(command: String?, label: String?) {
        // An empty batch (e.g. only push buttons) is not a request.
        if (command.isNullOrEmpty()) return
        executor.execute {
            try {
                val reply = request(command)
                activity?.runOnUiThread { textReceiver?.get()?.onMessageReceived(reply) }
            } catch (e: IOException) {
                // No reply: the read chain stops here.
                val act = activity
                if (label != null && act != null) {
                    act.runOnUiThread {
                        Toast.makeText(act, "$label: ${act.getString(R.string.errore_connessione)}", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private fun request(command: String): String {
        Socket().use { socket ->
            socket.connect(InetSocketAddress(address, port), uiRefreshInterval)
            socket.soTimeout = uiRefreshInterval
            val output = socket.getOutputStream()
            output.write("$command~".toByteArray(Charsets.UTF_8))
            output.flush()
            val input = socket.getInputStream()
            val reply = ByteArrayOutputStream()
            while (true) {
                val b = input.read()
                if (b == -1 || b == '~'.code) break
                reply.write(b)
            }
            if (reply.size() == 0) throw IOException("No reply from $address:$port")
            return reply.toString("UTF-8").trim()
        }
    }
}
