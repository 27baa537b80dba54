/*
 * A plain row with no stored state, built from a title string or resource; it inflates its layout,
 * starts compact, and returns the layout's views by id.
 */
package it.lannono.materialpreferencesx

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import it.lannono.arducontroller.huawei.R

class Preference: GeneralPreference {
	constructor(context: Context, title: String?): super(context, title) {
		// Runs after GeneralPreference's constructor, so the view getters work only from here on.
		inflate(context, R.layout.simple_preference, this)
		setCompactLayout(true)
	}
	
	constructor(context: Context, titleRes: Int):
			this(context, context.getString(titleRes))
	
	override val titleTextView: TextView
		get() = findViewById(R.id.titleTextView)
	
	override val summaryTextView: TextView
		get() = findViewById(R.id.summaryTextView)
	
	override val separator: View
		get() = findViewById(R.id.separator)
	
	override val iconImageView: ImageView
		get() = findViewById(R.id.iconaImageView)
}
