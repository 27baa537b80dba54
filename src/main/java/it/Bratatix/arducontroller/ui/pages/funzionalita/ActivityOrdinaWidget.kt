/*
 * Lets the user reorder a list of widgets that arrives as a JSON array string in the launching
 * intent, and returns the new order to the caller. onCreate parses the array into widget objects
 * and shows them in a vertical RecyclerView backed by the adapter. It also attaches a touch helper
 * whose callback wraps that same adapter. onCreateOptionsMenu offers a save action only when the
 * adapter holds items, and onOptionsItemSelected reads the adapter's current order to build the
 * result. The adapter field is the shared state, and it must be assigned in onCreate before either
 * menu method reads it.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.Bratatix.arducontroller.activity.GeneralActivity
import it.lannono.arducontroller.huawei.R
import org.json.JSONArray
import org.json.JSONObject
import app.widget.BaseWidget as Widget
import it.Bratatix.arducontroller.activity.ActivityOrdinaWidget.DividerDecoration as SpacingItemDecoration
import it.Bratatix.arducontroller.activity.ActivityOrdinaWidget.WidgetMoveCallback as WidgetTouchCallback
import it.Bratatix.arducontroller.activity.ActivityOrdinaWidget.WidgetOrdineAdapter as WidgetAdapter

class ActivityOrdinaWidget : GeneralActivity() {

    lateinit var adapter: WidgetAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTitle(R.string.ordina_widget)
        setContentView(R.layout.activity_ordina_widget)

        // The !! throws if the caller did not supply the "lista_widget" extra.
        val jsonArrayString = intent.getStringExtra("lista_widget")!!
        val widgets = ArrayList<Widget>()

        try {
            val jsonArray = JSONArray(jsonArrayString)
            val size = jsonArray.length()

            for (i in 0 until size) {
                val o = jsonArray.get(i) as JSONObject
                val widgetItem = Widget.createFromJson(o, this, null)
                widgets.add(widgetItem)
            }
        } catch (e: Exception) {
            // Any failure while parsing or building a widget discards the widgets already built.
            // The screen then shows either the whole list or nothing.
            e.printStackTrace()
            widgets.clear()
        }

        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        val llm = LinearLayoutManager(this)
        llm.orientation = RecyclerView.VERTICAL
        llm.scrollToPosition(0)
        rv.layoutManager = llm

        adapter = WidgetAdapter(widgets)
        rv.adapter = adapter
        rv.addItemDecoration(SpacingItemDecoration())

        // The helper's callback receives the adapter, so touch gestures act directly on the list
        // that the save action later reads.
        val touchHelper = ItemTouchHelper(WidgetTouchCallback(adapter))
        touchHelper.attachToRecyclerView(rv)

        val emptyView = findViewById<TextView>(R.id.empty_view)

        // An empty list, including one emptied by a parse failure, hides the RecyclerView and
        // shows the placeholder text instead.
        if (widgets.isEmpty()) {
            rv.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // The save action is only added when there is something to reorder, so an empty screen
        // offers no way to return RESULT_OK.
        if (adapter.itemCount > 0) {
            menu.add(0, SALVA_ID, 0, R.string.salva)
            val menuItem = menu.findItem(SALVA_ID)
            menuItem.setIcon(R.drawable.ic_save_white_24dp)
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != SALVA_ID) {
            return super.onOptionsItemSelected(item)
        }

        // The adapter's item order reflects any reordering, so the ids are copied in that order.
        // For example, items with ids 7, 3 and 9 give the array [7, 3, 9].
        val widgets = this.adapter.items
        val ids = LongArray(widgets.size)

        for (i in widgets.indices) {
            val id = widgets[i].id
            ids[i] = id
        }

        val resultIntent = Intent()
        resultIntent.putExtra("ids_widget", ids)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()

        return true
    }

    companion object {
        private const val SALVA_ID = 50
    }

}
