/*
 * A checkbox row bound to a fixed boolean preference key in the default preference store; it
 * inflates its layout into itself and exposes the layout's views by id for CompoundPreference.
 */
package it.lannono.materialpreferencesx

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import it.lannono.arducontroller.huawei.R

class CheckedPreference(context: Context):
	CompoundPreference(
		context,
		context.getString(R.string.riserva_pin_01),
		"riserva_pin_01",
		null
	)
{
	init {
		// Inflate first: every view getter below calls findViewById, so setCompactLayout would
		// fail before this.
		inflate(context, R.layout.checked_preference, this)
		setCompactLayout(true)
	}
	
	override val compoundButton: CompoundButton
		get() = findViewById(R.id.checkBox)
	
	override val iconImageView: ImageView
		get() = findViewById(R.id.iconaImageView)
	
	override val separator: View
		get() = findViewById(R.id.separator)
	
	override val summaryTextView: TextView
		get() = findViewById(R.id.summaryTextView)
	
	override val titleTextView: TextView
		get() = findViewById(R.id.titleTextView)
}
