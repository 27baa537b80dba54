/*
 * A vertical scrolling screen; rows go into container, the ScrollView's single child, with 20dp
 * bottom padding.
 */
package it.lannono.materialpreferencesx

import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import utils.dpToPixels

class PreferenceScreen(context: Context): ScrollView(context) {
	val container = LinearLayout(context)
	
	init {
		container.orientation = LinearLayout.VERTICAL
		container.setPadding(0, 0, 0, context.dpToPixels(20f).toInt())
		addView(container)
	}
}
