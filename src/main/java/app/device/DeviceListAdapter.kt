/*
 * The constructor's !! throws on a null context. Rows reuse convertView and reset both lines each
 * time, so nothing carries over from a recycled row.
 */
package app.device

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * One row per device: its name, then its address (with the port for a network device).
 */
class DeviceListAdapter(context: Context?, devices: List<Device>) :
    ArrayAdapter<Device>(context!!, android.R.layout.simple_list_item_2, devices) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        val device = getItem(position)!!
        view.findViewById<TextView>(android.R.id.text1).text = device.name
        // A network device (type 0) shows its address and port, so "a" with port 8080 gives
        // "a:8080". Other types show the address only.
        view.findViewById<TextView>(android.R.id.text2).text =
            if (device.type == 0) "${device.address}:${device.port}" else device.address
        return view
    }
}
