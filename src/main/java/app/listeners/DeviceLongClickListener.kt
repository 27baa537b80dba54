package app.listeners

import android.view.View
import android.widget.AdapterView
import it.Bratatix.arducontroller.activity.FragmentDispositiviRete

/**
 * Remembers the long-pressed row for the context menu, which then opens as usual.
 */
class DeviceLongClickListener(val fragment: FragmentDispositiviRete) : AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        fragment.selectedPosition = position
        return false
    }
}
