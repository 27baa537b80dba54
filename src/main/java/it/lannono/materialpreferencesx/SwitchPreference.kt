/*
 * A switch row bound to a fixed boolean preference key in the default preference store; it
 * inflates the switch layout and exposes its views by id, the same way CheckedPreference does for
 * its checkbox.
 */
package it.lannono.materialpreferencesx

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import it.lannono.arducontroller.huawei.R

class SwitchPreference(context: Context):
	CompoundPreference(
		context,
		context.getString(R.string.changelog_avvio),
		"changelog_all_avvio",
		null
	)
{
	init {
		// Must precede setCompactLayout, which reaches the views through findViewById.
		inflate(context, R.layout.switch_preference, this)
		setCompactLayout(true)
	}
	
	override val compoundButton: CompoundButton
		get() = findViewById(R.id.switchbutton)

	override val summaryTextView: TextView
		get() = findViewById(R.id.summaryTextView)
	
	override val separator: View
		get() = findViewById(R.id.separator)
	
	override val titleTextView: TextView
		get() = findViewById(R.id.titleTextView)
	
	override val iconImageView: ImageView
		get() = findViewById(R.id.iconaImageView)
}
