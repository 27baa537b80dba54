/*
 * A section header: inflates a category layout, shows the title, right-aligns it in right-to-left
 * locales, and for a null title drops the header's margins.
 */
package it.lannono.materialpreferencesx

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import utils.isRtl
import it.lannono.arducontroller.huawei.R

class PreferenceCategory: LinearLayout {
	constructor(context: Context, titleRes: Int): this(context, context.getString(titleRes))
	
	@SuppressLint("RtlHardcoded")
	constructor(context: Context, title: String?): super(context) {
		inflate(context, R.layout.category, this)
		orientation = VERTICAL
		
		val textView = findViewById<TextView>(R.id.categoryNameTextView)
		
		if (context.isRtl())
			textView.gravity = Gravity.RIGHT
		
		textView.text = title
		if (title == null) {
			// Replaces the layout's own parameters, so any margins from the XML no longer apply.
			val params = LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
			)
			
			params.setMargins(0, 0, 0, 0)
			textView.layoutParams = params
		}
	}
}
