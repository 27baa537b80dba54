package it.lannono.materialpreferencesx

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.listeners.DialogClickListener
import it.lannono.arducontroller.huawei.R

/**
 * A row that offers one value out of [entryValues] (shown as [entries]) in a single-choice dialog.
 * The choice is written under [keyPreference] by DialogClickListener type 6; the summary shows the
 * entry of the stored value, or of the default ([setValue] / [setDefaultIndex]) when none is stored.
 */
class ListPreference(context: Context, titleRes: Int, key: String):
	StatePreference(context, context.getString(titleRes), key, null)
{
	var entries: Array<out CharSequence?>? = null
		private set
	var entryValues: Array<out Any?>? = null
		private set
	private var defaultValue: Any? = null
	var persistOnSelect = true
	var onChangeListener: OnPreferenceChangeListener? = null
		private set
	
	interface OnPreferenceChangeListener {
		fun callback(preference: ListPreference, newValue: Any?)
	}
	
	init {
		inflate(context, R.layout.simple_preference, this)
		setCompactLayout(true)
		setOnClickListener { showDialog() }
	}
	
	fun setEntries(entries: Array<out CharSequence?>?) { this.entries = entries }
	fun setEntryValues(entryValues: Array<out Any?>?) { this.entryValues = entryValues }
	/** The value shown when nothing is stored yet. */
	fun setValue(value: Any?) { defaultValue = value }
	fun setDefaultIndex(index: Int) { defaultValue = entryValues?.getOrNull(index) }
	fun setPreferenceChangeListener(listener: OnPreferenceChangeListener?) { onChangeListener = listener }
	
	/** The stored value, as a string, or the default when the key is not set. */
	fun currentValue(): String? =
		prefs.all[keyPreference]?.toString() ?: defaultValue?.toString()
	
	private fun selectedIndex(): Int =
		entryValues?.indexOfFirst { it?.toString() == currentValue() } ?: -1
	
	/** Shows the entry of the current value as the summary. */
	fun updateSummary() {
		setSummary(entries?.getOrNull(selectedIndex())?.toString() ?: currentValue() ?: "")
	}
	
	/** Called after a choice was stored: the summary follows the new value. */
	fun save() = updateSummary()
	
	fun showDialog() {
		AlertDialog.Builder(context)
			.setTitle(mTitle)
			.setSingleChoiceItems(entries, selectedIndex(), DialogClickListener(this, 6))
			.setNegativeButton(android.R.string.cancel, null)
			.show()
	}
	
	override val titleTextView: TextView
		get() = findViewById(R.id.titleTextView)
	
	override val summaryTextView: TextView
		get() = findViewById(R.id.summaryTextView)
	
	override val separator: View
		get() = findViewById(R.id.separator)
	
	override val iconImageView: ImageView
		get() = findViewById(R.id.iconaImageView)
}
