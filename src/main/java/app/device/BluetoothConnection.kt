package app.device

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.util.Log
import android.widget.Toast
import connection.ConnectionState
import connection.DataProvider
import it.Bratatix.arducontroller.activity.BluetoothCallback
import it.lannono.arducontroller.huawei.R
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

/**
 * The RFCOMM (serial port profile) link to a paired board. ConnectTask opens the socket off the
 * main thread; connect() starts the reader, which posts each chunk it reads to handler as
 * Message(what = 0, obj = text); sendCommand writes a request with the "~" frame end.
 */
@SuppressLint("MissingPermission")
class BluetoothConnection(val activity: Activity, val address: String?) : DataProvider {
    var handler: Handler? = null
    var callback: BluetoothCallback? = null
    var socket: BluetoothSocket? = null
    var outputStream: OutputStream? = null
    private var reader: Thread? = null

    val isConnected: Boolean
        get() = socket?.isConnected == true

    /**
     * Starts reading from an open socket until its stream ends or it is closed; calling it again
     * keeps the running reader.
     */
    fun connect() {
        val s = socket ?: return
        try {
            outputStream = s.outputStream
        } catch (e: IOException) {
            return
        }
        ConnectionState.isConnected = true
        if (reader?.isAlive == true) return
        reader = Thread {
            val buffer = ByteArray(1024)
            try {
                val input = s.inputStream
                // The reader lives as long as its socket, whatever the screen's pause flag says.
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    handler?.obtainMessage(0, String(buffer, 0, n, Charsets.UTF_8))?.sendToTarget()
                }
            } catch (e: IOException) {
                Log.w(BluetoothConnection::class.java.simpleName, "Lettura interrotta: ${e.message}")
            }
        }.apply {
            isDaemon = true
            start()
        }
    }

    override fun sendCommand(command: String?, label: String?) {
        if (command.isNullOrEmpty()) return
        try {
            val out = outputStream ?: throw IOException("Not connected")
            out.write("$command~".toByteArray(Charsets.UTF_8))
            out.flush()
        } catch (e: IOException) {
            if (label != null) {
                Toast.makeText(activity, "$label: ${activity.getString(R.string.errore_connessione)}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Opens the socket in the background and reports the outcome on the main thread.
     */
    open inner class ConnectTask(val cb: BluetoothCallback) {
        fun execute() {
            Thread {
                var ok = false
                var s: BluetoothSocket? = null
                try {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    adapter.cancelDiscovery()
                    s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID)
                    s.connect()
                    socket = s
                    ok = true
                } catch (e: Exception) {
                    Log.w(BluetoothConnection::class.java.simpleName, "Connessione fallita: ${e.message}")
                    try {
                        s?.close()
                    } catch (ignored: IOException) {
                    }
                }
                activity.runOnUiThread { cb.onConnectionResult(ok) }
            }.start()
        }
    }

    inner class Task(cb: BluetoothCallback) : ConnectTask(cb)

    companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
