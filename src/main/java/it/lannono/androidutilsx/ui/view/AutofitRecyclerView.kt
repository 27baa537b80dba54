/*
 * RecyclerView whose onMeasure override passes both measure specs unchanged to RecyclerView's own
 * measuring.
 */
package it.lannono.androidutilsx.ui.view

import androidx.recyclerview.widget.RecyclerView

class AutofitRecyclerView(context: android.content.Context, attrs: android.util.AttributeSet?) : RecyclerView(context, attrs) {

	override fun onMeasure(widthSpec: Int, heightSpec: Int) {
		super.onMeasure(widthSpec, heightSpec)
	}
}
